package app.core;

/**
 * The free-VIP activation reply: its head alone.
 */
public class VipActivateResponse extends BaseResponse {
}
