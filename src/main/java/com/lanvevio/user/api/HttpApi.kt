/*
 * Declares the backend calls of the app as one Retrofit service interface, with Retrofit
 * generating the implementation from the annotations. Each method returns an RxJava Observable
 * that sends its request only on subscription and emits the decoded body once. Most calls are
 * form-encoded POSTs that take a string map of fields and decode into BaseResponse<T>, with T
 * being the bean for that screen. Relative paths resolve against the base URL of the Retrofit
 * instance that creates the service. Some paths are shared by several methods:
 * api/user/orderDetails appears three times and api/app/hotelOrder and api/alipay/hotelOrder twice
 * each. Only the declared response type differs, so callers must pick the method that matches the
 * order they query.
 */
package com.lanvevio.user.api

import com.lanvevio.user.bean.OneLock
import com.lanvevio.user.ui.evaluate.bean.EvaluateListBean
import com.lanvevio.user.ui.launch.home.bean.BannerBean
import com.lanvevio.user.ui.launch.home.bean.PreferentialRentBean
import com.lanvevio.user.ui.launch.me.bean.BalanceBean
import com.lanvevio.user.ui.launch.me.bean.BankBean
import com.lanvevio.user.ui.launch.me.bean.ContractBean
import com.lanvevio.user.ui.launch.me.bean.OrderBean
import com.lanvevio.user.ui.launch.me.collect.bean.CollectBean
import com.lanvevio.user.ui.launch.me.order.bean.OrderInfoBean
import com.lanvevio.user.ui.launch.me.order.bean.OrderInfoHotalBean
import com.lanvevio.user.ui.launch.me.order.bean.OrderInfoRentBean
import com.lanvevio.user.ui.launch.me.order.bean.OrderRentHistory
import com.lanvevio.user.ui.login.bean.LoginBean
import com.lanvevio.user.ui.login.bean.UserBean
import com.lanvevio.user.ui.message.bean.Message
import com.lanvevio.user.ui.ms.bean.CheckUserBean
import com.lanvevio.user.ui.rent.bean.AllRoomInfoBean
import com.lanvevio.user.ui.rent.bean.RoomInfoBean
import com.lanvevio.user.ui.searchtype.SearchBean
import com.lanvevio.user.ui.searchtype.bean.HotalBaseBean
import com.lanvevio.user.ui.toevaluate.UploadImageBean
import com.lanvevio.user.ui.version.VersionBean
import com.lanvevio.user.ui.vipcenter.bean.MemberBean
import com.lanvevio.user.ui.vipcenter.bean.UsageRecordBean
import com.lanvevio.user.utils.pay.WeChatPayBean
import com.lanvevio.user.widget.city.entity.CityBean
import com.lanvevio.user.widget.filter.bean.AreaBean
import com.lanvevio.user.widget.filter.bean.TownBean
import com.cyleto.common.base.BaseResponse

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface HttpApi {


    /**
     * Multipart upload of a single file part. The name, file name and content type in the part's
     * headers come from how the caller builds the MultipartBody.Part, not from this declaration.
     * The upload result is decoded as UploadImageBean inside the usual BaseResponse wrapper.
     */
    @Multipart
    @POST("api/index/imgUpload")
    fun imgUpload(@Part file: MultipartBody.Part): Observable<BaseResponse<UploadImageBean>>

    /**
     * Plain GET with no parameters under the admin_api prefix. Unlike the other calls, its type is
     * VersionBean itself rather than BaseResponse<VersionBean>, so the converter maps the
     * top-level JSON straight onto VersionBean. Wrapping it would change how every field is read.
     */
    @GET("admin_api/auth/init")
    fun checkVersion(): Observable<VersionBean>

    @POST("consult/getConsultMsgByGrpId")
    fun getConsultMsgByGrpId(@Body body: RequestBody): Observable<BaseResponse<String>>

    /** wx手机号登录接口  */
    @FormUrlEncoded
    @POST("api/index/phoneLogin")
    fun phoneLogin(@FieldMap data: MutableMap<String, String>): Observable<BaseResponse<UserBean>>

    /** app授权登录  */
    @FormUrlEncoded
    @POST("api/index/appAuth")
    fun appAuth(@FieldMap map: Map<String, String>): Observable<BaseResponse<LoginBean>>

    /** 小程序授权登录  */
    @FormUrlEncoded
    @POST("api/index/smallAuth")
    fun smallAuth(@FieldMap data: MutableMap<String, String>): Observable<BaseResponse<Map<String, String>>>


    @FormUrlEncoded
    @POST("api/index/userLogin")
    fun userLogin(@FieldMap data: MutableMap<String, String>): Observable<BaseResponse<LoginBean>>

    /**
     * 获取用户信息
     * */
    @FormUrlEncoded
    @POST("api/user/getUserInfo")
    fun getUserInfo(@FieldMap map: Map<String, String>): Observable<BaseResponse<UserBean>>

    /**
     * 借住人授权
     * */
    @FormUrlEncoded
    @POST("api/index/check")
    fun check(@FieldMap map: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * 获取banner
     * */
    @FormUrlEncoded
    @POST("api/goods/getBanner")
    fun getBanner(@FieldMap map: Map<String, String>): Observable<BaseResponse<ArrayList<BannerBean>>>

    /**
     *获取城市列表
     * id为城市code
     * */
    @FormUrlEncoded
    @POST("api/index/getArea")
    fun getArea(@FieldMap map: Map<String, String>): Observable<BaseResponse<ArrayList<AreaBean>>>

    /**
     *获取城市下面的商圈街道
     * id为城市code
     * */
    @FormUrlEncoded
    @POST("api/index/getStreet")
    fun getStreet(@FieldMap map: Map<String, String>): Observable<BaseResponse<ArrayList<TownBean>>>

    /**
     * 根据城市code获取热门城市列表
     * */
    @FormUrlEncoded
    @POST("api/goods/hotCity")
    fun hotCity(@FieldMap map: Map<String, String>): Observable<BaseResponse<ArrayList<CityBean>>>

    /**
     *  获取天数价格列表
     *  mode销售模式 rent:出租 lease:租住
     *  rent_id:id
     * */
    @FormUrlEncoded
    @POST("api/goods/stayHome")
    fun stayHome(@FieldMap map: Map<String, String>): Observable<BaseResponse<HotalBaseBean>>

    /**
     *  酒店列表
     *  rent_id 代表mode类型的id
     *  mode 代表sale_mode rent:出租 lease:租住
     *  date_s 入住时间
     *  date_e 缺席时间
     * */
    @FormUrlEncoded
    @POST("api/goods/hotel")
    fun hotel(@FieldMap map: Map<String, String>): Observable<BaseResponse<HotalBaseBean>>

    /**
     *  获取特惠列表
     *  rent_id 代表mode类型的id
     *  mode 代表sale_mode rent:出租 lease:租住
     *  date_s 入住时间
     *  date_e 缺席时间
     * */
    @FormUrlEncoded
    @POST("api/goods/general")
    fun general(@FieldMap map: Map<String, String>): Observable<BaseResponse<PreferentialRentBean>>

    /**
     *  获取特惠列表
     *  rent_id 代表mode类型的id
     *  mode 代表sale_mode rent:出租 lease:租住
     *  date_s 入住时间
     *  date_e 缺席时间
     * */
    @FormUrlEncoded
    @POST("api/goods/preferential")
    fun preferential(@FieldMap map: Map<String, String>): Observable<BaseResponse<PreferentialRentBean>>

    /**
     *  获取可出房的价格列表
     *  rent_id 代表mode类型的id
     *  build_id
     *  unit_id
     *  room_id
     * */
    @FormUrlEncoded
    @POST("api/goods/guestRoom")
    fun guestRoom(@FieldMap map: Map<String, String>): Observable<BaseResponse<ArrayList<RoomInfoBean>>>

    /**
     *  获取房屋详情
     *  rent_id 代表mode类型的id
     *  build_id
     *  unit_id
     *  room_id
     * */
    @FormUrlEncoded
    @POST("api/goods/roomDetails")
    fun roomDetails(@FieldMap map: Map<String, String>): Observable<BaseResponse<AllRoomInfoBean>>

    /**
     *  获取收藏列表
     *  id 用户的id
     * */
    @FormUrlEncoded
    @POST("api/user/collectionList")
    fun collectionList(@FieldMap map: Map<String, String>): Observable<BaseResponse<CollectBean>>

    /**
     * 设置收藏
     *  mode 代表sale_mode rent:出租 lease:租住
     *  build_id code /block/
     * */
    @FormUrlEncoded
    @POST("api/user/collection")
    fun collection(@FieldMap map: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * 会员下单
     * */
    @FormUrlEncoded
    @POST("api/app/member")
    fun member(@FieldMap map: Map<String, String>): Observable<BaseResponse<WeChatPayBean>>

    /**
     * 会员下单ali
     * */
    @FormUrlEncoded
    @POST("api/alipay/member")
    fun memberAli(@FieldMap map: Map<String, String>): Observable<BaseResponse<String>>


    /**
     * 小程序支付
     * */
    @FormUrlEncoded
    @POST("api/app/hotelOrder")
    fun hotelMsOrder(@FieldMap body: Map<String, @JvmSuppressWildcards Any>): Observable<BaseResponse<WeChatPayBean>>

    /**
     * 小程序支付
     *  openid
     *  trade_id 订单trade_id
     * */
    @FormUrlEncoded
    @POST("api/alipay/hotelOrder")
    fun alipayMs(@FieldMap body: Map<String, @JvmSuppressWildcards Any>): Observable<BaseResponse<Any>>

    /**
     * 支付宝下单
     * */
    @FormUrlEncoded
    @POST("api/alipay/hotelOrder")
    fun alipay(@FieldMap map: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * 获取订单支付状态
     * */
    @FormUrlEncoded
    @POST("api/app/orderstatus")
    fun payOrderStatus(@FieldMap map: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * 下单
     *  mode 代表sale_mode rent:出租 lease:租住
     *  build_id code /block/
     * */
    @FormUrlEncoded
    @POST("api/app/hotelOrder")
    fun hotelOrder(@FieldMap map: Map<String, String>): Observable<BaseResponse<WeChatPayBean>>

    /**
     * 管家下单
     *  mode 代表sale_mode rent:出租 lease:租住
     * */
    @FormUrlEncoded
    @POST("api/app/twoPay")
    fun rentCreateWechatOrder(@FieldMap map: Map<String, String>): Observable<BaseResponse<WeChatPayBean>>

    /**
     * 管家下单
     *  mode 代表sale_mode rent:出租 lease:租住
     * */
    @FormUrlEncoded
    @POST("api/alipay/twoPay")
    fun rentCreateAliOrder(@FieldMap map: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * 发送验证码
     *  phone 手机号
     *  type 类型：reg login forget
     * */
    @FormUrlEncoded
    @POST("api/index/setSms")
    fun setSms(@FieldMap map: Map<String, String>): Observable<BaseResponse<String>>

    /**
     * 绑定手机
     *  uid 用户Id
     *  phone 手机号
     *  code 验证码
     * */
    @FormUrlEncoded
    @POST("api/user/setPhone")
    fun setPhone(@FieldMap map: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * 取消绑定手机号
     *  id
     * */
    @FormUrlEncoded
    @POST("api/index/code")
    fun code(@FieldMap map: Map<String, String>): Observable<BaseResponse<String>>

    /**
     * 授权
     *  token
     *  uid
     * */
    @FormUrlEncoded
    @POST("/api/user/authentication")
    fun authentication(@FieldMap map: Map<String, String>): Observable<BaseResponse<String>>

    /**
     * 将pdf通过合同编号换成合同文件
     */
    @GET("api/index/setPdf")
    fun downloadPdf(@Query("id") contractName: String?): Observable<ResponseBody>

    /**
     * 获取合同
     *  id
     * */
    @FormUrlEncoded
    @POST("api/user/contract")
    fun contract(@FieldMap map: Map<String, String>): Observable<BaseResponse<ContractBean>>

    /**
     * 设置合同
     * id uid
     * contract_code 合同code
     * date_s date_e 合同时间
     * cycle 合同周期
     * money
     *
     * */
    @FormUrlEncoded
    @POST("api/user/contractSet")
    fun contractSet(@FieldMap map: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * 获取银行卡信息
     *  id
     * */
    @FormUrlEncoded
    @POST("api/user/bankGet")
    fun bankGet(@FieldMap map: Map<String, String>): Observable<BaseResponse<ArrayList<BankBean>>>

    /**
     * 设置银行卡信息
     *id 用户
     *name 银行卡详细名
     *holders 持卡人
     *card_no 卡号
     *type 借记卡
     *real_name 真实姓名
     * */
    @FormUrlEncoded
    @POST("api/user/bankSet")
    fun bankSet(@FieldMap map: Map<String, String>): Observable<BaseResponse<String>>

    /**
     * 获取订单月列表
     * id
     *status 状态：unpaid 未支付
     * size条数
     * */
    @FormUrlEncoded
    @POST("api/user/orderList")
    fun orderList(@FieldMap map: Map<String, String>): Observable<BaseResponse<ArrayList<OrderBean>>>

    /**
     * 获取订单详情
     *order_id
     * id用户
     * */
    @FormUrlEncoded
    @POST("api/user/orderDetails")
    fun orderDetails(@FieldMap map: Map<String, String>): Observable<BaseResponse<OrderInfoBean>>

    /**
     * 获取租房订单详情
     *order_id
     * id用户
     * */
    @FormUrlEncoded
    @POST("api/user/orderDetails")
    fun orderDetailsRent(@FieldMap map: Map<String, String>): Observable<BaseResponse<OrderInfoRentBean>>

    /**
     * 获取酒店订单详情
     *order_id
     * id用户
     * */
    @FormUrlEncoded
    @POST("api/user/orderDetails")
    fun orderDetailsHotal(@FieldMap map: Map<String, String>): Observable<BaseResponse<OrderInfoHotalBean>>

    /**
     * 获取图集
     *  id房屋模式id
     * */
    @FormUrlEncoded
    @POST("api/goods/works")
    fun works(@FieldMap map: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     *变换房屋接口
     *  id房屋模式id
     * */
    @FormUrlEncoded
    @POST("api/goods/change")
    fun change(@FieldMap map: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * 设置评论接口
     *  id房屋模式id
     *  广告封面url
     * */
    @FormUrlEncoded
    @POST("api/goods/setComment")
    fun setComment(
        @FieldMap map: Map<String, String>,
        @Field("img[]") imgBody: ArrayList<String>
    ): Observable<BaseResponse<Any>>


    /**
     * 获取订单下的评论列表
     *  order_id
     *  page
     *  length
     * */
    @FormUrlEncoded
    @POST("api/goods/comment")
    fun comment(@FieldMap map: Map<String, String>): Observable<BaseResponse<EvaluateListBean>>

    /**
     * 投诉接口
     *  user_id
     * */
    @FormUrlEncoded
    @POST("api/user/apply")
    fun apply(@FieldMap map: Map<String, String>): Observable<BaseResponse<Any>>


    /**
     * 开通研究
     * id
     * build_id code;
     * phone
     * */
    @FormUrlEncoded
    @POST("api/user/roomLog")
    fun roomLog(@FieldMap map: Map<String, String>): Observable<BaseResponse<Int>>

    /**
     * 续费请求
     * id 用户
     * order_id
     * monthly 第几期
     * starttime /endtime
     * */
    @FormUrlEncoded
    @POST("api/user/renewLog")
    fun renewLog(@FieldMap map: Map<String, String>): Observable<BaseResponse<ArrayList<OrderRentHistory>>>


    /**
     * 退房
     * id 用户
     * order_id
     * pay 第几期  首期：first 期数：period
     * starttime /endtime
     * monthly：第几期 选传
     * type refund退款请求/ turn 转订单
     * leave_date 最迟退房时间
     * printing 打印true false
     * */
    @FormUrlEncoded
    @POST("api/user/refund")
    fun refund(@FieldMap map: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * 会员下单
     * rent_id（入住房屋id）,
     * member_id（会员id）,
     * auth_remark（授权码，须以a开头）,
     * remark（订单备注）
     * */
    @FormUrlEncoded
    @POST("api/user/memberAdd")
    fun memberAdd(@FieldMap map: Map<String, String>): Observable<BaseResponse<Int>>

    /**
     * 获取会员规则
     * */
    @FormUrlEncoded
    @POST("api/user/getRule")
    fun getRule(@FieldMap map: Map<String, String>): Observable<BaseResponse<MemberBean>>

    /**
     * 查询door
     * */
    @FormUrlEncoded
    @POST("api/house/getDeviceList")
    fun getDeviceList(@FieldMap map: Map<String, String>): Observable<BaseResponse<OneLock>>

    /**
     * 获取会员使用记录,
     * */
    @FormUrlEncoded
    @POST("api/user/useLog")
    fun useLog(@FieldMap map: Map<String, String>): Observable<BaseResponse<ArrayList<UsageRecordBean>>>

    /**
     * 获取会员记录,
     * */
    @FormUrlEncoded
    @POST("api/user/memberLog")
    fun memberLog(@FieldMap map: Map<String, String>): Observable<BaseResponse<ArrayList<Map<String, String>>>>

    /**
     * 获取会员列表,
     * */
    @FormUrlEncoded
    @POST("api/user/memberList")
    fun memberList(@FieldMap map: Map<String, String>): Observable<BaseResponse<ArrayList<Map<String, Any>>>>

    /**
     * 删除会员子账号,
     * */
    @FormUrlEncoded
    @POST("api/user/memberDel")
    fun memberDel(@FieldMap map: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * 获取家庭列表,
     * */
    @FormUrlEncoded
    @POST("api/user/getFamily")
    fun getFamily(@FieldMap map: Map<String, String>): Observable<BaseResponse<ArrayList<CheckUserBean>>>

    /**
     * 设置家庭成员,
     * */
    @FormUrlEncoded
    @POST("api/user/setFamily")
    fun setFamily(@FieldMap map: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * 删除家庭成员,
     * */
    @FormUrlEncoded
    @POST("api/user/delFamily")
    fun delFamily(@FieldMap map: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * 消息列表,
     * */
    @FormUrlEncoded
    @POST("api/user/newsList")
    fun newsList(@FieldMap map: Map<String, String>): Observable<BaseResponse<List<Message>>>

    /**
     * 消息详情,
     * */
    @FormUrlEncoded
    @POST("api/user/newsDetails")
    fun newsDetails(@FieldMap map: Map<String, String>): Observable<BaseResponse<ArrayList<Message>>>

    /**
     * 更新tips,
     * */
    @FormUrlEncoded
    @POST("api/user/setTips")
    fun setTips(@FieldMap map: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * 搜索
     * mode
     * date_s
     * date_s
     * area
     * build_id
     * */
    @FormUrlEncoded
    @POST("api/user/select")
    fun select(@FieldMap map: Map<String, String>): Observable<BaseResponse<SearchBean>>

    /**
     * 搜索
     * mode
     * date_s
     * date_s
     * area
     * build_id
     * */
    @FormUrlEncoded
    @POST("api/goods/search")
    fun justHomeSearch(@FieldMap map: Map<String, String>): Observable<BaseResponse<PreferentialRentBean>>


    /**
     * 余额记录
     * */
    @FormUrlEncoded
    @POST("api/user/userLog")
    fun userLog(@FieldMap map: Map<String, String>): Observable<BaseResponse<BalanceBean>>
}
