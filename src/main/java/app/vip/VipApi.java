/*
 * Groups the Retrofit service interfaces for the VIP backend, one nested interface per POST
 * endpoint under the same versioned path. Each method sends its request object as the body and
 * returns a Call that the presenters enqueue. Where there is an Authorization parameter, it takes
 * the full header value, prefix included, and a null value leaves the header out. The ware,
 * GetVipWare and SMS endpoints send no Authorization header.
 */
package app.vip;

import com.torvetra.settings.bean.VipShareCodeRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class VipApi {
    
    /**
     * Used by BuyVipPresenter.loadVipWares, which sends no credentials.
     */
    public interface VipWareService {
        @POST("/multi/api/v1.3/vip_ware")
        Call<VipWareResponse> vipWare(@Body VipWareRequest wareRequest);
    }
    
    public interface GetVipWareService {
        @POST("/multi/api/v1.3/GetVipWare")
        Call<VipWareResponse> getVipWare(@Body VipRequest wareRequest);
    }
    
    /**
     * Despite its name, the token parameter receives the whole "Basic ..." value built by the
     * presenter, not the raw token.
     */
    public interface VipBuyService {
        @POST("/multi/api/v1.3/vip_buy")
        Call<VipBuyResponse> buyVip(@Body VipBuyRequest buyRequest, @Header("Authorization")String token);
    }
    
    public interface SmsService {
        @POST("/multi/api/v1.3/sms")
        Call<VipCommonResponse> sendSms(@Body SmsRequest smsRequest);
    }
    
    public interface GetVipService {
        @POST("/multi/api/v1.3/get_vip")
        Call<VipCommonResponse> getVip(@Body VipShareCodeRequest codeRequest, @Header("Authorization")String basic);
    }
    
    public interface VipOrderService {
        @POST("/multi/api/v1.3/vip_order")
        Call<VipOrderResponse> vipOrder(@Body VipRequest orderRequest, @Header("Authorization") String token);
    }
    
    public interface VipProtocolService {
        @POST("/multi/api/v1.3/vip_protocol")
        Call<VipProtocolResponse> vipProtocol(@Body VipRequest protocolRequest, @Header("Authorization") String token);
    }
    
    public interface VipActivateService {
        @POST("/multi/api/v1.3/vip_activate")
        Call<VipActivateResponse> activate(@Body VipRequest protocolRequest, @Header("Authorization") String token);
    }
    
    /**
     * Used by both refreshVipStatus methods. An empty user token reaches here as null.
     */
    public interface VipStatusService {
        @POST("/multi/api/v1.3/vip_status")
        Call<VipStatusResponse> vipStatus(@Body VipRequest statusRequest, @Header("Authorization")String basic);
    }
    
    /**
     * The body carries a list of order numbers; BuyVipPresenter sends a one-element list.
     */
    public interface VipOrderStatusService {
        @POST("/multi/api/v1.3/vip_order_status")
        Call<VipOrderStatusResponse> orderStatus(@Body VipOrderStatusRequest statusRequest,
                                                 @Header("Authorization") String basic);
    }
    
}
