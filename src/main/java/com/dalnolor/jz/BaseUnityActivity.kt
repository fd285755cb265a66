/*
 * Hosts the Unity player and connects it to the QuickSDK channel SDK. Unity calls the public
 * CallSdk methods, some with JSON strings; these build SDK entities and hand each SDK call to
 * ThreadUtils.runOnMainThread. Results come back through the notifiers that bindEvents registers
 * during onCreate, and the login, switch-account and logout notifiers wrap them as JSON and pass
 * them to the Unity object "GameRoot" through JaveCallUnity. The uid and token from the last login
 * are kept in fields, and the channel id, code and key are read in onCreate before SDK init. Each
 * overridden activity lifecycle callback calls the platform method and then forwards to Sdk.
 */
package com.dalnolor.jz

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.widget.Toast

import com.quicksdk.Extend
import com.quicksdk.Payment
import com.quicksdk.QuickSDK
import com.quicksdk.Sdk
import com.quicksdk.User
import com.quicksdk.entity.GameRoleInfo
import com.quicksdk.entity.OrderInfo
import com.quicksdk.entity.UserInfo
import com.quicksdk.notifier.ExitNotifier
import com.quicksdk.notifier.InitNotifier
import com.quicksdk.notifier.LoginNotifier
import com.quicksdk.notifier.LogoutNotifier
import com.quicksdk.notifier.PayNotifier
import com.quicksdk.notifier.SwitchAccountNotifier
import com.unity3d.player.UnityPlayer
import com.unity3d.player.UnityPlayerActivity

import org.json.JSONException
import org.json.JSONObject

import unnamed.ChannelUtils

class BaseUnityActivity : UnityPlayerActivity() {

    /** SDK 登录后返回的 AccessToken 和 userId */
    protected var mAccessToken: String = ""
    /**
     * Overwritten on every successful login; empty until the first one.
     */
    protected var mUid: String = ""
    /**
     * Parent channel type as text, sent to Unity as "code" in the login message.
     */
    protected var mProductId: String = ""
    /**
     * Channel code and key come from ChannelUtils and are passed to Sdk.init.
     */
    protected var mProductCode: String = ""
    protected var mProductKey: String = ""

    /**
     * Channel code and key are read before the init block that captures them, and ThreadUtils is
     * given this activity before any runOnMainThread call; notifiers are bound last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mProductId = Extend.getInstance().parentChannelType.toString()
        mProductCode = ChannelUtils.getChannelCode(this)
        mProductKey = ChannelUtils.getChannelKey(this)
        Log.d("JZ", "获取渠道值：id=$mProductId, code=$mProductCode")
        QuickSDK.getInstance().setIsLandScape(true) // 横竖屏
        // 切到主线程执行初始化
        ThreadUtils.getInstance().init(this)
        ThreadUtils.getInstance().runOnMainThread {
            Sdk.getInstance().init(this, mProductCode, mProductKey)
        }
        Sdk.getInstance().onCreate(this)
        bindEvents()
    }

    /*Java 调用 Unity*/
    fun JaveCallUnity(_conten: String?) {
        // Delivers the text to method "JavaCallUnity" on GameObject "GameRoot"; a null string is
        // passed through as is.
        UnityPlayer.UnitySendMessage("GameRoot","JavaCallUnity",_conten)
    }

    /*Unity调用Java，接收Unity传来的Json数据*/
    fun receiveJsonFromUnity(_conten: String?) {
        // Throws JSONException, not caught here, if the text is not a JSON object or lacks "type"
        // or "data".
        val json_Obj = JSONObject(_conten)
        json_Obj.getString("type")
        json_Obj.getString("data")
    }
    /*生成Json字符串*/
    fun GenJsonString(_type: String?, json_Str: String?): String{
        val json_Obj = JSONObject()
        json_Obj.put("type", _type)
        json_Obj.put("data", json_Str)
        return json_Obj.toString()
    }

    /**
     * Registers six notifiers on the QuickSDK singleton; each anonymous object holds a reference
     * to this activity.
     */
    private fun bindEvents() {
        QuickSDK.getInstance().setInitNotifier(object : InitNotifier {
            override fun onSuccess() {
                Log.d("JZ", "INIT SC")
            }

            override fun onFailed(message: String, trace: String) {
                // SDK 初始化失败
            }
        })
        /*-----登录回调-----*/
        QuickSDK.getInstance().setLoginNotifier(object : LoginNotifier {
            /*登录成功会返回 UserInfo 对象，保存登录结果*/
            override fun onSuccess(info: UserInfo?) {
                //这里开始执行登陆后的操作
                info?.let {
                    // A null info is ignored, so Unity is told nothing in that case.
                    mUid = it.uid
                    mAccessToken = it.token
                    LoginSuccessCallBack(mUid, mAccessToken)
                }
            }

            override fun onCancel() {
                // 登录取消
            }

            override fun onFailed(message: String, trace: String) {
                // SDK 登录失败
            }
        })
        QuickSDK.getInstance().setLogoutNotifier(object : LogoutNotifier {
            /**
             * 注销登录成功
             * 建议应在此方法中处理游戏注销游戏用户成功之后的逻辑
             */
            override fun onSuccess() {
                //账号注销成功后，游戏应该再返回到登录界面
                LogoutSuccessCallBack()
            }

            override fun onFailed(message: String, trace: String) {
                //注销登录失败
            }
        })
        /*-----切换账号回调-----*/
        QuickSDK.getInstance().setSwitchAccountNotifier(object : SwitchAccountNotifier {
            // The returned user info is not read; Unity gets the same message it gets on logout.
            override fun onSuccess(info: UserInfo) {
                SwitchAccCallback()
            }

            override fun onCancel() {

            }

            override fun onFailed(message: String, trace: String) {
            }
        })
        /*支付回调*/
        QuickSDK.getInstance().setPayNotifier( object : PayNotifier {
            //支付成功， sdkOrderID为渠道订单号，cpOrderID为游戏合作商订单号，extrasParams为扩展参数
            override fun onSuccess(sdkOrderID: String, cpOrderID: String, extrasParams: String) {

            }
            //支付取消
            override fun onCancel(cpOrderID: String) {
                // Cancel and failure only show a toast; Unity is not told the payment result.
                Toast.makeText(this@BaseUnityActivity, "支付取消", Toast.LENGTH_SHORT).show()

            }
            //支付失败
            override fun onFailed(cpOrderID: String, message: String, trace: String) {
                Toast.makeText(this@BaseUnityActivity, "支付失败", Toast.LENGTH_SHORT).show()
            }
        })
        //退出回调，该SDK的退出是通过Sdk类的exit函数实现
        QuickSDK.getInstance().setExitNotifier(object : ExitNotifier {
            //退出成功
            override fun onSuccess() {
                //此处要在业务逻辑中处理关闭游戏主界面的操作
                finish()
            }

            // Exit failure does nothing, so the activity stays open.
            override fun onFailed(message: String, trace: String) {
            }
        })
    }
    /*------数据上报------*/
    /**
     * 上报数据
     */
    private fun sendExtraData(content: String) {
        // 先获取数据，再统一处理
        val jsonObj = JSONObject(content) // 只解析一次
        //获取登录时的类型
        var isCreate = false
        // getString throws JSONException if "dataType" is missing, and sendExtraData does not
        // catch it; an unknown type keeps isCreate false.
        var dataType = jsonObj.getString("dataType")
        when (dataType) {
            "TYPE_CREATE_ROLE" ->   //上报创建角色
            {
                isCreate = true //是否是创建角色事件
            }
            "TYPE_LEVEL_UP" ->  //上报升级角色
            {
                isCreate = false //根据登录结果情况填写
            }
            "TYPE_ENTER_GAME" ->  // 上报进入游戏
            {
                isCreate = false  //根据登录结果情况填写
            }
            //...其它数据类型参考接口文档
        }
        // Missing keys fall back to defaults, e.g. {"dataType":"TYPE_CREATE_ROLE","serverId":"3"}
        // gives server "3", level "0", vip "0" and isCreate true; fields with no JSON key are
        // fixed at "0".
        val gameRoleInfo: GameRoleInfo = GameRoleInfo().apply {
            setServerID(jsonObj.optString("serverId", "1"))
            setServerName(jsonObj.optString("serverName", ""))
            setGameRoleName(jsonObj.optString("roleName", ""))
            setGameRoleID(jsonObj.optString("roleId", ""))
            setGameUserLevel(jsonObj.optString("roleLevel", "0"))
            setVipLevel(jsonObj.optString("vip", "0"))
            setPartyName(jsonObj.optString("partyname", "0"))
            setRoleCreateTime("0")
            setPartyId(jsonObj.optString("partyid", "0"))
            setGameRoleGender(jsonObj.optString("gender", "0"))
            setGameRolePower("0")
            setPartyRoleId(jsonObj.optString("partyroleid", "0"))
            setPartyRoleName("0")
            setProfessionId("0")
            setProfession("0")
            setFriendlist("0")
        }
        // 切到主线程上报角色信息
        ThreadUtils.getInstance().runOnMainThread {
            // The lambda captures gameRoleInfo and the final isCreate value.
            User.getInstance().setGameRoleInfo(this, gameRoleInfo, isCreate)
        }
    }
    /*----------------登录回调-----------------*/

    fun CallSdkLogin(){
        // The login outcome arrives later through LoginNotifier, not as a return value.
        Log.e("JZ", "CallSdkLogin SUCCESS!!!!")
        // 切到主线程执行登录
        ThreadUtils.getInstance().runOnMainThread {
            User.getInstance().login(this)
        }
    }
    /**
     * 登陆成功回调C# 并将SDK信息从java给unity
     */
    protected fun LoginSuccessCallBack(_uid: String, _token: String) {
        // For uid "7", token "t" and id "12" Unity receives type "loginSuccesss" with data
        // {"uid":"7","token":"t","code":"12"}.
        val json_Obj = JSONObject()
        json_Obj.put("uid", _uid)
        json_Obj.put("token", _token)
        json_Obj.put("code", mProductId)
        JaveCallUnity(GenJsonString("loginSuccesss",json_Obj.toString()))
        Log.e("SDK", "LoginSuccessCallBack SUCCESS!!!!")
    }

    /**
     * Built directly, not through GenJsonString, so the message has a "type" key but no "data"
     * key.
     */
    protected fun SwitchAccCallback() {
        val json_Obj = JSONObject()
        json_Obj.put("type", "logoutSuccesss")
        JaveCallUnity(json_Obj.toString())
        Log.e("SDK", "CallUnitySwitchAcc SUCCESS!!!!")
    }

    /**
     * Same message as on account switch, so Unity cannot tell the two apart.
     */
    protected fun LogoutSuccessCallBack() {
        val json_Obj = JSONObject()
        json_Obj.put("type", "logoutSuccesss")
        JaveCallUnity(json_Obj.toString())
        Log.e("SDK", "logoutSuccesss SUCCESS!!!!")
    }

    /*SDK切换账号*/
    fun CallSdkSwitch(){
        // The outcome comes back through SwitchAccountNotifier.
        ThreadUtils.getInstance().runOnMainThread {
            User.getInstance().switchAccount(this)
        }
    }
    /*SDK注销*/
    fun CallSdkLogout(){
        // The outcome comes back through LogoutNotifier.
        ThreadUtils.getInstance().runOnMainThread {
            User.getInstance().logout(this)
        }
    }

    /* ---------------------------- 支付回调 ------------------------------- */
    /**
     * 发起支付
     * 支付页面（支付结果异步返回）
     */
    fun CallSdkPay(content: String){
        // Empty or whitespace-only content is rejected before parsing.
        if(content.isBlank()) {
            Log.d("JZ","支付失败 为空白字符")
            return
        }

        try {
            val jsonObj = JSONObject(content)
            // 补充optString的默认值，避免空值
            val extension = jsonObj.optString("extension", "")
            val price = jsonObj.optString("price", "")
            val productName = jsonObj.optString("productName", "")
            val productId = jsonObj.optString("productId", "")
            val roleId = jsonObj.optString("roleId", "")
            val roleLevel = jsonObj.optString("roleLevel", "0")
            val roleName = jsonObj.optString("roleName", "")
            val serverId = jsonObj.optString("serverId", "")
            val serverName = jsonObj.optString("serverName", "")
            val orderId = jsonObj.optString("orderID", "")
            val urlcb = jsonObj.optString("urlcb", "")

            // 校验核心字段是否为空，price 须为数字
            if(price.toDoubleOrNull() == null || productId.isBlank() || orderId.isBlank()) {
                Log.d("JZ", "SDK 支付失败：关键字段缺失或无效（price/productId/orderID）")
                Log.d("JZ", "当前字段值：price=$price, productId=$productId, orderID=$orderId")
                return
            }

            // Role data comes from the same payment JSON; a missing roleLevel becomes "0" and the
            // party name is fixed at "0".
            val mGameRoleInfo: GameRoleInfo = GameRoleInfo().apply {
                setServerID(serverId)
                setServerName(serverName)
                setGameRoleName(roleName)
                setGameRoleID(roleId)
                setRoleCreateTime("0")
                setGameUserLevel(roleLevel)
                // VIP level comes from "vip", as in the report, and defaults to "1". Balance "100"
                // is fixed.
                setVipLevel(jsonObj.optString("vip", "1"))
                setGameBalance("100")
                setPartyName("0")
            }
            // One order per call; the description repeats the product name.
            val mOrderInfo: OrderInfo = OrderInfo().apply {
                setCpOrderID(orderId)
                setGoodsName(productName)
                setCount(1)
                // Amount equals price because the count is 1.
                setAmount(price.toDouble())
                setGoodsID(productId)
                setGoodsDesc(productName)
                setPrice(price.toDouble())
                // 设置透传参数
                setExtrasParams(extension)
                // With no "urlcb" in the JSON, an empty callback URL is set.
                setCallbackUrl(urlcb)
            }
            // 切到主线程执行支付
            ThreadUtils.getInstance().runOnMainThread {
                // The result arrives asynchronously through PayNotifier.
                Payment.getInstance().pay(this, mOrderInfo, mGameRoleInfo)
            }
        } catch (e: JSONException) {
            // Thrown when content is not a JSON object; this and any other exception are only
            // logged, and Unity is not notified.
            Log.d("JZ","SDK 支付失败：JSON解析错误 $e")
            Log.d("JZ","错误位置：${e.message}，原始content：$content")
        } catch (e: Exception) {
            Log.d("JZ","SDK 支付失败：未知错误 $e")
        }
    }
    /**
     * 发起上报
     */
    fun CallSdkReport(content: String){
        // JSON errors from sendExtraData are not caught here and reach the caller.
        sendExtraData(content)
    }
    /**
     * 发起退出
     */
    fun CallSdkExit(){
        ThreadUtils.getInstance().runOnMainThread {
            // The activity is closed later by ExitNotifier.onSuccess, not by this call.
            Sdk.getInstance().exit(this)
        }
    }
    /* ---------------------------- 注册生命周期函数 ------------------------------- */
    /**
     * 退出按钮
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed in both branches, and the activity closes only if the SDK reports a
        // successful exit; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Chooses between the channel's own exit dialog and the game's confirmation dialog.
            if (QuickSDK.getInstance().isShowExitDialog()) {
                //当渠道有退出对话框时
                Sdk.getInstance().exit(this)
            } else {
                //当渠道无退出对话框时
                //以下为游戏自身的退出确认框
                AlertDialog.Builder(this)
                    .setTitle("退出").setMessage("是否退出游戏?")
                    .setPositiveButton(
                        "确定"
                    ) { dialog, which ->
                        // 必须调用SDK的退出方法
                        Sdk.getInstance().exit(this)
                    }.setNegativeButton("取消", null).show()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * [Activity.onStart]
     */
    override fun onStart() {
        super.onStart()
        // Each lifecycle override calls the platform method first and then passes this activity to
        // the matching Sdk method.
        Sdk.getInstance().onStart(this)
    }

    /**
     * [Activity.onRestart]
     */
    override fun onRestart() {
        super.onRestart()
        Sdk.getInstance().onRestart(this)
    }

    /**
     * [Activity.onPause]
     */
    override fun onPause() {
        super.onPause()
        Sdk.getInstance().onPause(this)
    }

    /**
     * [Activity.onResume]
     */
    override fun onResume() {
        super.onResume()
        Sdk.getInstance().onResume(this)
    }

    /**
     * [Activity.onStop]
     */
    override fun onStop() {
        super.onStop()
        Sdk.getInstance().onStop(this)
    }

    /**
     * [Activity.onDestroy]
     */
    override fun onDestroy() {
        super.onDestroy()
        // Calls the full ThreadUtils reset after SDK teardown, whereas SplashActivity only calls
        // resetActivityOnly.
        Sdk.getInstance().onDestroy(this)
        // 重置 ThreadUtils
        ThreadUtils.getInstance().reset()
    }

    /**
     * [Activity.onNewIntent]
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Unlike the other callbacks, only the intent is passed to Sdk, without the activity.
        Sdk.getInstance().onNewIntent(intent)
    }

    /**
     * [Activity.onActivityResult]
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the request and result codes through unchanged so the SDK can handle its own
        // requests.
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data)
    }
}
