/*
 * Holds the server's status code strings and turns one of them into a user-visible message. error
 * shows a long Toast only for STATUSERROR and does nothing for any other code.
 */
package com.torvetra.settings.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 匹配STATUSCODE备注解说内容
 */
public class ErrorMatch
{

    //用于错误提示的上下文
    private Context context;

    //构造函数，接收一个上下文，用于通知用户
    public ErrorMatch( Context context )
    {
        this.context = context;
    }


    /**
     * A null statuscode throws NullPointerException at the string switch. Toast needs a thread
     * with a Looper, so call this from such a thread.
     */
    public void error( String statuscode, String statusmsg )
    {
        switch ( statuscode )
        {
            case STATUSERROR:
                    //接口返回STATUSCODE值为113100
                Toast.makeText( context, "已是最新版本", Toast.LENGTH_LONG ).show( );
                    break;
            case STATUSSUCCESS:
                break;
            default:
                break;
        }
    }
    /**
     * DataToServer compares the reply head against this value.
     */
    public final static String STATUSSUCCESS = "000000";
    public final static String STATUSERROR = "113100";
    public final static String STATUSERROR1 = "111001";
    public final static String STATUSERROR2 = "113120";
    public final static String STATUSERROR3 = "113121";

}
