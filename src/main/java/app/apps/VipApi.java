/*
 * Groups Retrofit service interfaces, one per POST endpoint, each sending its request object as
 * the JSON body. All but SmsApi, VipWareApi and WareListApi also send the caller's token in an
 * Authorization header. Because each path starts with "/", Retrofit resolves it against the host
 * of the base URL and drops any path the base URL has.
 */
package app.apps;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class VipApi {

    public interface SmsApi {
        @POST("/multi/api/v1.3/sms")
        Call<SmsResponse> sendSms(@Body SmsRequest smsRequest);
    }

    /**
     * createOrder sends only the shared request fields; there is no order-specific request type.
     */
    public interface OrderApi {
        @POST("/multi/api/v1.3/vip_order")
        Call<WareOrderResponse> createOrder(@Body BaseRequest baseRequest, @Header("Authorization") String token);
    }

    public interface BuyApi {
        @POST("/multi/api/v1.3/vip_buy")
        Call<BuyResponse> buyVip(@Body BuyRequest buyRequest, @Header("Authorization") String token);
    }

    public interface OrderStatusApi {
        @POST("/multi/api/v1.3/vip_order_status")
        Call<OrderStatusResponse> getOrderStatus(@Body OrderStatusRequest orderStatusRequest, @Header("Authorization") String token);
    }

    public interface ActivateApi {
        @POST("/multi/api/v1.3/vip_activate")
        Call<ActivateResponse> activateVip(@Body BaseRequest baseRequest, @Header("Authorization") String token);
    }

    public interface VipStatusApi {
        @POST("/multi/api/v1.3/vip_status")
        Call<VipStatusResponse> getVipStatus(@Body BaseRequest baseRequest, @Header("Authorization") String token);
    }

    public interface ProtocolApi {
        @POST("/multi/api/v1.3/vip_protocol")
        Call<ProtocolResponse> getProtocol(@Body BaseRequest baseRequest, @Header("Authorization") String token);
    }

    /**
     * GetVipWare and vip_ware both return WareListResponse, but this one takes the plain
     * BaseRequest and needs no token.
     */
    public interface VipWareApi {
        @POST("/multi/api/v1.3/GetVipWare")
        Call<WareListResponse> getVipWare(@Body BaseRequest baseRequest);
    }

    public interface WareListApi {
        @POST("/multi/api/v1.3/vip_ware")
        Call<WareListResponse> getWareList(@Body WareListRequest wareListRequest);
    }

}
