package app.core;

import java.util.ArrayList;

public interface  SystemMessagesPresenterView {

    void showMessages(ArrayList<SystemMessageBean.SystemMessageItem> messages);

    /**
     * Two overloads, one per response body type. Callers choose by argument type.
     */
    void setUserCallback(VipStatusResponse.VipStatusBody statusBody);

    void setUserCallback(VipBuyResponseBean.PayBody payBody);

    void setEditMode(int i);
}
