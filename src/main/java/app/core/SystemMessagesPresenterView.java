package app.core;

import java.util.ArrayList;

public interface  SystemMessagesPresenterView {

    void showMessages(ArrayList<SystemMessageBean.SystemMessageItem> messages);

    void onVipStatus(VipStatusResponse.VipStatusBody statusBody);

    void onBuyResult(VipBuyResponseBean.PayBody payBody);

    void onOrderStatus(int i);
}
