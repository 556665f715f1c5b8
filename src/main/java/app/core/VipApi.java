/*
 * Declares Retrofit service interfaces as nested types, one POST endpoint each; a Retrofit
 * instance turns each into a callable client. Seven of the eleven methods take an Authorization
 * header value per call, while the vip_ware, GetVipWare, sms and ac_func calls send none.
 */
package app.core;

import com.torvetra.settings.bean.ActivityFuncRequestBean;
import com.torvetra.settings.bean.ActivityFuncResponseBean;
import com.torvetra.settings.bean.VipShareCodeRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class VipApi {
    /**
     * 获取用户VIP信息
     * **/
    public interface VipStatusApi{
        /**
         * A path starting with '/' is resolved from the host root, so any path segment in the base
         * URL is dropped for every call here.
         */
        @POST("/api/v1.3/vip_status")
        Call<VipStatusResponse> requestVipStatus(@Body CommonRequestBean requestBean, @Header("Authorization") String token);
    }

    /**
     * 获取用户最新订单信息
     * **/
    public interface VipOrderApi{
         @POST("/api/v1.3/vip_order")
         Call<VipOrderResponse> requestVipOrder(@Body CommonRequestBean requestBean, @Header("Authorization") String token);
    }

    /**
     * 获取VIP商品数据
     * **/
    public interface VipWareApi{
        /**
         * Takes its own VipWareRequestBean and no token, unlike GetVipWareApi, which returns the
         * same response type from a CommonRequestBean.
         */
        @POST("/api/v1.3/vip_ware")
        Call<VipWareResponseBean> requestVipWare(@Body VipWareRequestBean requestBean);
    }

    /**
     * 获取vip商品
     * **/
    public interface GetVipWareApi{
        @POST("/api/v1.3/GetVipWare")
        Call<VipWareResponseBean> requestGetVipWare(@Body CommonRequestBean requestBean);
    }

    /**
     * 获取订单状态
     * **/
    public interface VipOrderStatusApi{
        @POST("/api/v1.3/vip_order_status")
            Call<OrderStatusResponse> requestVipOrderStatus(@Body OrderStatusRequest requestBean, @Header("Authorization") String token);
    }

    /**
     * 购买商品
     * **/
    public interface VipBuyApi{
        /**
         * The response body is a PayBody, whose toMap gives the payment fields as a string map.
         */
        @POST("/api/v1.3/vip_buy")
            Call<VipBuyResponseBean> requestVipBuy(@Body VipBuyRequestBean requestBean, @Header("Authorization") String token);
    }

    /**
     * 分享码兑换
     * **/
    public interface GetVipApi{
        @POST("/api/v1.3/get_vip")
        Call<BaseResponse> requestVip(@Body VipShareCodeRequest requestBean, @Header("Authorization") String token);
    }

    /**
     * 发送短信
     * **/
    public interface SmsApi{
        /**
         * The body is a SmsRequestBean, which extends CommonRequestBean, so the common fields
         * travel in the same object as the phone number and message type.
         */
        @POST("/api/v1.3/sms")
        Call<BaseResponse> requestSms(@Body SmsRequestBean requestBean);
    }

    /**
     * 激活VIP
     **/
    public interface VipActivateApi{
        @POST("/api/v1.3/vip_activate")
        Call<VipActivateResponse> requestVipActivate(@Body CommonRequestBean requestBean, @Header("Authorization") String token);
    }

    /**
     * 活动功能
     **/
    public interface AcFuncApi{
        @POST("/api/v1.3/ac_func")
        Call<ActivityFuncResponseBean> requestActivityFunc(@Body ActivityFuncRequestBean requestBean);
    }

    /**
     * 获取协议
     **/
    public interface VipProtocolApi{
        @POST("/api/v1.3/vip_protocol")
        Call<ContentResponse> requestVipProtocol(@Body CommonRequestBean requestBean, @Header("Authorization") String token);
    }

}
