/*
 * Sends a JSON string by HTTP POST to a given URL and, when the reply is HTTP 200, parses it with
 * Gson into a HttpResult head and body. The status code in the head picks what happens next. On
 * the success code, the flag given to the constructor decides whether to store the returned user
 * profile in shared preferences and the SQLManager database before messaging the handler, or only
 * to message it. A few other codes map to HanderMsgCode messages. uploadFile blocks on network
 * I/O, and Android disallows that on the main thread, so it must be called from a worker thread.
 */
package com.torvetra.settings.utils;

import android.os.Handler;
import android.util.Log;

import com.torvetra.settings.bean.HttpResult;
import com.torvetra.settings.db.SQLManager;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DataToServer {
    /**POST请求内容*/
    private String content = null;
    /**服务器上请求的接口地址*/
    private String urlString;
    /**
     * Null when the two-argument constructor is used; every send below checks it first, so such an
     * instance only posts and logs.
     */
    Handler handler;
    /**
     * Hold the profile values from the last successful flag-1 reply; they start empty and are
     * overwritten on each such reply.
     */
    String godin_id = "", create_time = "", nickname = "", photo_md5 = "", photo_url = "", theme = "", virtual_lock = ""; 
    /**
     * Stays -1 unless the four-argument constructor sets it; only 1 and 2 act on a success reply.
     */
    int flag = -1;

    /**
     * With no handler and flag -1, the reply is parsed and logged but never turned into a message.
     */
    public DataToServer( String param, String urlString )
    {
        // The param is sent as the caller built it.
        this.content = param;

        this.urlString = urlString;

    }
    
    /**
     * mFlag picks the success action in uploadFile: 1 stores the returned profile and sends
     * RequestCode.KEY_CLIENT_REG_AUTH, 2 sends message 1, and any other value sends nothing.
     */
    public DataToServer( String param, String urlString ,Handler mHandler , int mFlag)
    {
        this.content = param;

        this.urlString = urlString;
        this.handler = mHandler;
        this.flag = mFlag;
    }

    /**
     * 以JSON形式POST请求内容，并按返回的状态码通知handler
     */
    public void uploadFile( )
    {
        try
        {

            URL url = new URL( this.urlString );

            HttpURLConnection conn = (HttpURLConnection)url.openConnection();

            // Only the connect phase is bounded, at 5000 ms; reading the reply waits as long as
            // the default read timeout allows.
            conn.setConnectTimeout( 5000 );
            conn.setDoOutput( true );//打开输出流
            conn.setUseCaches( false );//取消缓存
            conn.setRequestMethod( "POST" );
            conn.setRequestProperty( "User-Agent", "Fiddler" );
            conn.setRequestProperty( "Content-Type", "application/json" );
            conn.setRequestProperty( "Charset", "utf-8" );
            conn.connect();
            OutputStream os = conn.getOutputStream();
            // getBytes() uses the platform default charset, UTF-8 on Android, matching the Charset
            // header; a null content throws here and ends in the catch.
            os.write( content.getBytes() );
            os.close();
            // Any status other than 200 skips parsing and goes straight to disconnect, with no
            // handler message.
            int resulto = conn.getResponseCode();
            if( resulto == HttpURLConnection.HTTP_OK ){

                InputStream is = conn.getInputStream();
                byte[] data = new byte[2048];

                ByteArrayOutputStream sb = new ByteArrayOutputStream();
                int len;
                // read returns -1 at end of stream, ending the loop; each chunk of up to 2048
                // bytes is appended, so a reply of any length is gathered whole.
                while( ( len = is.read( data ) ) > 0 )
                {

                    sb.write(data, 0, len);

                }


                /// Start Parsing
                Gson gson = new Gson();
                // An empty reply makes Gson return null, so the next line throws and the catch
                // logs it.
                HttpResult httpResult = gson.fromJson( sb.toString("UTF-8"), HttpResult.class);
                HttpResult.Head head = httpResult.getHead();
                HttpResult.Body body = httpResult.getBody();

                LogUtils.i( "DataToServer", "httpResult = :\n"  + httpResult.getHead().toString() );
                // A null status code sends no message at all.
                if ( null != head.getStatuscode() )
                {
                    if ( ErrorMatch.STATUSSUCCESS.equals( head.getStatuscode()) )
                    {
                        switch ( flag )
                        {
                            case 1:
                                if ( null != handler )
                                {
                                    // The four profile strings are each committed to shared
                                    // preferences as a separate write before the database insert;
                                    // photo_md5, theme and virtual_lock go only to the database.
                                    godin_id = body.getGodin_id( );
                                    XSharePreference.getSharePreference( ).edit( ).putString( "GODIN_ID", godin_id ).commit( );
                                    create_time = body.getCreate_time( );
                                    XSharePreference.getSharePreference( ).edit( ).putString( "CREATE_TIME", create_time ).commit( );
                                    nickname = body.getNick_name( );
                                    XSharePreference.getSharePreference( ).edit( ).putString( "NICK_NAME", nickname ).commit( );
                                    photo_url = body.getPhoto_url( );
                                    XSharePreference.getSharePreference( ).edit( ).putString( "PHOTO_URL", photo_url ).commit( );
                                    photo_md5 = body.getPhoto_md5( );
                                    // The theme is not taken from the reply; every stored profile
                                    // gets "1".
                                    theme = "1";
                                    virtual_lock = body.getVirtual_lock( );
                                    SQLManager mSqlManager = SQLManager.getInstance( );
                                    mSqlManager.insertUser_info( godin_id, create_time, nickname, photo_url, photo_md5, theme, virtual_lock );

                                    // The handler is told only after the preferences and the
                                    // database row are written, so its receiver can read them.
                                    handler.sendEmptyMessage( RequestCode.KEY_CLIENT_REG_AUTH );
                                }
                                break;
                            case 2:
                                if ( null != handler )
                                {
                                    // Flag 2 stores nothing and only signals what=1.
                                    handler.sendEmptyMessage( 1 );
                                }  
                                break;
                            default:
                                break;
                        }
                    }
                    else if ( "000001".equals(head.getStatuscode()) )
                    {
                        if ( null != handler )
                        {
                            // "000001" maps to INTERVAL_TIME_SHORT, "000002" to AUTH_CODE_ERROR
                            // and "000003" to SMS_CODE_EXPIRED; these are sent whatever the flag
                            // is.
                            handler.sendEmptyMessage( HanderMsgCode.INTERVAL_TIME_SHORT );
                        }  
                    }
                    else if ( "000002".equals(head.getStatuscode()) )
                    {
                        if ( null != handler )
                        {
                            handler.sendEmptyMessage( HanderMsgCode.AUTH_CODE_ERROR );
                        }  
                    }
                    else if ( "000003".equals(head.getStatuscode()) )
                    {
                        if ( null != handler )
                        {
                            handler.sendEmptyMessage( HanderMsgCode.SMS_CODE_EXPIRED );
                        }  
                    }
                    // 000004、000005不做处理
                    else if ( !"000004".equals(head.getStatuscode()) && !"000005".equals(head.getStatuscode())
                            && "000009".equals(head.getStatuscode()) )
                    {
                        if ( null != handler )
                        {
                            // Only "000009" reaches here and sends message 2; every other
                            // unmatched code, "000004" and "000005" among them, sends nothing.
                            handler.sendEmptyMessage( 2 );
                        }  
                    }
                }
            }
            // Skipped when any step above throws, since the catch only logs.
            conn.disconnect();

        }
        catch ( Exception e )
        {
            // Bad URLs, timeouts, I/O and parse errors all end here; the handler gets no message
            // for any of them.
            Log.e( "==DataToServer==", "==catch==");
            e.printStackTrace( );
        }
    }
}
