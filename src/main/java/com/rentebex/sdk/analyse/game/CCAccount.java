/*
 * Holds one account's profile fields and builds a cached JSON form of them on demand. The setters
 * mark the cache dirty so the next getAccountInfo call rebuilds it. The static accountLogin and
 * accountLogout methods register or clear the current account in CCSystem and raise "login" or
 * "logout" events. Instances are made through createAccount because the constructor is protected.
 */
package com.rentebex.sdk.analyse.game;

import com.rentebex.sdk.analyse.CCLog;
import com.rentebex.sdk.analyse.CCSystem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CCAccount
{
    /**
     * Type strings meant for setAccountType; getAccountInfo stores the chosen type under key 29
     * without URL encoding.
     */
    public static final String                        ACCOUNT_TYPE_ANONYMOUS    = "ANONYMOUS";
    public static final String                        ACCOUNT_TYPE_REGISTED     = "REGISTERED";
    public static final String                        ACCOUNT_TYPE_QQ           = "TypeQQ";
    public static final String                        ACCOUNT_TYPE_TYPE1        = "TypeTYPE1";
    public static final String                        ACCOUNT_TYPE_TYPE2        = "TypeTYPE2";
    public static final String                        ACCOUNT_TYPE_TYPE3        = "TypeTYPE3";
    public static final String                        ACCOUNT_TYPE_TYPE4        = "TypeTYPE4";
    public static final String                        ACCOUNT_TYPE_TYPE5        = "TypeTYPE5";
    public static final String                        ACCOUNT_TYPE_SINA_WEIBO   = "SINA_WEIBO";
    public static final String                        ACCOUNT_TYPE_TENCENT_WEIBO = "TENCENT_WEIBO";
    
    private String                                    mAccount                  = "";                             //账号
    private String                                    mName                     = "";                             //昵称
    
    private String                                    mGameServer               = "";                             //游戏服
    private int                                       mLevel                    = 0;                              //等级
    private String                                    mType                     = "";                             //账号类型
    private boolean                                   mDirty                    = true;                           //是否被改变，防止重复生成账户信息
    /**
     * Cached result of getAccountInfo, rebuilt only while mDirty is set.
     */
    private JSONObject                                mAccountInfo              = null;                           //账号信息
    
    /**
     * A null account is ignored. Otherwise the account is set in CCSystem before the "login" event
     * is raised.
     */
    public static void accountLogin(CCAccount account)
    {
        if (null == account)
        {
            return;
        }
        
        CCSystem.setAccount(account);
        CCSystem.getSysAnalyse().onEvent("login", true);
    }
    
    /**
     * Raises "logout" only when an account is set, and does so before clearing that account.
     */
    public static void accountLogout()
    {
        CCAccount account = CCSystem.getAccount();
        if (null != account)
        {
            CCSystem.getSysAnalyse().onEvent("logout", true);
            CCSystem.setAccount(null);
        }
    }
    
    protected CCAccount(String account)
    {
        mAccount = account;
    }
    
    /**
     * The setters and getAccountInfo all lock on the instance, so a rebuild never interleaves with
     * a setter.
     */
    public synchronized void setName(String name)
    {
        mName = name;
        mDirty = true;
    }
    
    public synchronized void setGameServer(String gameServer)
    {
        mGameServer = gameServer;
        mDirty = true;
    }
    
    public synchronized void setLevel(int level)
    {
        mLevel = level;
        mDirty = true;
    }
    
    public synchronized void setAccountType(String type)
    {
        mType = type;
        mDirty = true;
    }
    
    /**
     * mDirty starts true, so the first call builds the object and later calls return the same
     * cached instance until a setter runs. Account, name and game server are URL-encoded; level
     * becomes a decimal string, so 12 gives "12". mDirty is cleared before the puts, so an
     * exception leaves the partly filled object cached.
     */
    public synchronized JSONObject getAccountInfo()
    {
        if (mDirty)
        {
            mDirty = false;
            
            mAccountInfo = new JSONObject();
            
            try
            {
                mAccountInfo.put("28", URLEncoder.encode(mAccount, "UTF-8"));
                mAccountInfo.put("29", mType);
                mAccountInfo.put("30", URLEncoder.encode(mName,"UTF-8"));
                mAccountInfo.put("31", String.valueOf(mLevel));
                mAccountInfo.put("34", URLEncoder.encode(mGameServer, "UTF-8"));
            }
            catch (JSONException e)
            {
                CCLog.d("failed to put account info " + e.getMessage());
            }
            catch (UnsupportedEncodingException e)
            {
                CCLog.d("failed to put account info 2 " + e.getMessage());
            }
        }
        
        return mAccountInfo;
    }
    
    /**
     * The public way to create an account, since the constructor is protected.
     */
    public static CCAccount createAccount(String account)
    {
        return new CCAccount(account);
    }
}
