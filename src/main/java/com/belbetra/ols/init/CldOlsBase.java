/*
 * Sets up the online service layer and keeps one shared instance. initBaseEnv wraps each module in
 * an init object whose callback returns the caller's parameter object. It registers those objects
 * with CldOlsInitManager, tells the optional listener, and then starts the manager. updateBaseEnv
 * stores new app and map versions, then either restarts the manager's online data or runs key,
 * device, weather, type-code and config setup directly. initService is a lighter path: it sets the
 * response listener, the environment and the default config, then refreshes the config on a worker
 * thread.
 */
package com.belbetra.ols.init;

import com.belbetra.net.CldHttpClient;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.base.CldOlsEnvMod;
import com.belbetra.ols.env.base.bean.CldOlsBaseParam;
import com.belbetra.ols.env.base.bean.CldOlsServiceParam;
import com.belbetra.ols.env.base.bean.CldOlsUpdateParam;
import com.belbetra.ols.env.config.CldBllKConfig;
import com.belbetra.ols.env.config.CldConfigMod;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.ols.env.device.CldBllKDevice;
import com.belbetra.ols.env.device.CldDeviceMod;
import com.belbetra.ols.module.account.CldKAccountMod;
import com.belbetra.ols.module.feedback.CldKFeedBackMod;
import com.belbetra.ols.module.kfriend.CldBllKFriendNavi;
import com.belbetra.ols.module.kfriend.CldKFriendMod;
import com.belbetra.ols.module.logo.CldLogoMod;
import com.belbetra.ols.module.message.CldBllKMessage;
import com.belbetra.ols.module.message.CldMessageMod;
import com.belbetra.ols.module.mimessage.CldMiMessageMod;
import com.belbetra.ols.module.paypoi.CldPayPoiMod;
import com.belbetra.ols.module.position.CldBllKPosition;
import com.belbetra.ols.module.position.CldPositionMod;
import com.belbetra.ols.module.scat.CldScatMod;
import com.belbetra.ols.module.stat.CldStatMod;
import com.belbetra.ols.module.team.CldBllKTeam;
import com.belbetra.ols.module.team.CldTeamMod;
import com.belbetra.ols.module.weather.CldSapKWeather;
import com.belbetra.ols.tools.base.CldOlsThreadPool;
import com.belbetra.ols.tools.model.CldOlsInitManager;
import com.belbetra.ols.tools.model.CldOlsInitMod;
import com.belbetra.ols.tools.net.CldNetResponeListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用于在线模块的初始化和反初始化的操作类。
 * 
 */
public class CldOlsBase {
    /**
     * Created on the first getInstance call and kept for the life of the process; it is never
     * reset.
     */
    private static CldOlsBase cldOlsBase = null;

    /**
     * 单例模式
     */
    public static CldOlsBase getInstance() {
        // Only the first call builds the object; every later call returns that same instance.
        if (cldOlsBase == null) {
            cldOlsBase = new CldOlsBase();
        }
        return cldOlsBase;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private CldOlsBase() {

    }

    /**
     * 初始化在线模块，参数中的监听器用于模块初始化完成回调。
     * 
     * @param param
     */
    public void initBaseEnv(CldOlsBaseParam param) {
        // A null param skips everything: nothing is registered, the listener is not called and the
        // manager is not started.
        if (param != null) {
            // initBase must run before initEx, so the environment, config and device modules are
            // registered ahead of logo, account, message and the other feature modules.
            initBase(param);
            initEx(param);
            // The listener is optional and is called after every module is registered but before
            // the manager's init runs.
            if (param.listener != null) {
                param.listener.onModuleInit();
            }

            // 初始化在线模块数据
            CldOlsInitManager.getInstance().init();
        }
    }

    /**
     * 在拿到俩侠的版本号然后调用
     * 
     * @param param
     */
    public void updateBaseEnv(CldOlsUpdateParam param) {
        // param must not be null, because its fields are read with no check. The versions are
        // stored before initOnlineData so that it sees the new values.
        CldOlsEnv.getInstance().setAppver(param.appver);
        CldOlsEnv.getInstance().setMapver(param.mapver);
        CldOlsInitManager.getInstance().initOnlineData();
    }

    /**
     * 在拿到俩侠的版本号然后调用
     * 
     * @param param
     * @param listener
     */
    public void updateBaseEnv(CldOlsUpdateParam param, CldOlsEnv.ICldOlsBaseInitListener listener) {
        // Same version update as the other overload, but it then calls initOnlineParam with the
        // listener instead of going through the manager.
        CldOlsEnv.getInstance().setAppver(param.appver);
        CldOlsEnv.getInstance().setMapver(param.mapver);
        initOnlineParam(listener);

    }

    /**
     * Sets the HTTP response handler first and then starts the key setups. Device setup is the
     * only chained step: duid and server time run only once its key callback fires. The type-code
     * download waits three seconds on a timer, and the config update runs on the thread pool, so
     * this method returns before either finishes.
     */
    private void initOnlineParam(final CldOlsEnv.ICldOlsBaseInitListener listener) {
        // 初始化HTTP网络服务返回处理
        CldHttpClient.setReponseListener(new CldNetResponeListener());

        // 初始化数据桥
        CldBllKDevice.getInstance().initKey(new CldOlsEnv.ICldOlsModuleInitListener() {
            // Runs when the device key is ready. The duid must be initialized before the server
            // time, and it receives the caller's listener.
            @Override
            public void onInitReslut() {
                // 初始化设备标识
                CldBllKDevice.getInstance().initDuid(listener);
                // 初始化服务器时间
                CldBllKDevice.getInstance().initSvrTime();

            }
        });

        // Message and position keys get null, so no completion callback is supplied for them.
        CldBllKMessage.getInstance().initKey(null);
        CldBllKPosition.getInstance().initKey(null);

        CldSapKWeather.initKey();

        // A new Timer is made on each call, and its task runs once, 3000 ms after scheduling, on
        // the timer's own thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // 下载typecode文件
                CldBllKConfig.getInstance().downLoadTypeCodeFile();

            }
        }, 3000);

        // 读取在线支持参数
        CldOlsThreadPool.submit(new Runnable() {

            @Override
            public void run() {
                // Runs on a pool thread. The same listener is also passed to initDuid, so it
                // reaches two separate operations.
                CldBllKConfig.getInstance().updateCofig(listener);

            }
        });

        // Team and friend-navigation keys also start with no callback, after the async tasks are
        // already queued.
        CldBllKTeam.getInstance().initKey(null);
        CldBllKFriendNavi.getInstance().initKey(null);
    }

    /**
     * 初始化基础环境、配置、设备标识等
     */
    private void initBase(final CldOlsBaseParam param) {
        // 初始化基础环境
        CldOlsEnvMod envMod = new CldOlsEnvMod();
        // Every module's callback captures the same final param, so all registered modules read
        // one shared object rather than copies.
        envMod.mInterface = new CldOlsInitMod.ICldOlsModelInterface() {
            @Override
            public Object getInitParams() {
                return param;
            }
        };
        CldOlsInitManager.getInstance().regist(envMod);

        // Config module, registered right after the environment module and given the same param.
        CldConfigMod configMod = new CldConfigMod();
        configMod.mInterface = new CldOlsInitMod.ICldOlsModelInterface() {
            @Override
            public Object getInitParams() {
                return param;
            }
        };
        CldOlsInitManager.getInstance().regist(configMod);

        // 初始化设备相关基础
        CldDeviceMod deviceMod = new CldDeviceMod();
        // Device module, the last of the three base registrations.
        deviceMod.mInterface = new CldOlsInitMod.ICldOlsModelInterface() {
            @Override
            public Object getInitParams() {
                return param;
            }
        };
        CldOlsInitManager.getInstance().regist(deviceMod);
    }

    /**
     * 初始化其他模块
     */
    private void initEx(final CldOlsBaseParam param) {
        // 初始化LOGO信息
        CldLogoMod logoMod = new CldLogoMod();
        // First of the feature modules; every registration below follows the same pattern: create,
        // attach a param-returning callback, register.
        logoMod.mInterface = new CldOlsInitMod.ICldOlsModelInterface() {
            @Override
            public Object getInitParams() {
                return param;
            }
        };
        CldOlsInitManager.getInstance().regist(logoMod);

        // 初始化用户数据
        CldKAccountMod accountMod = new CldKAccountMod();
        // Account module, registered after logo.
        accountMod.mInterface = new CldOlsInitMod.ICldOlsModelInterface() {
            @Override
            public Object getInitParams() {
                return param;
            }
        };
        CldOlsInitManager.getInstance().regist(accountMod);
        
        // 初始化发现消息
        CldMiMessageMod miMessageMod = new CldMiMessageMod();
        // Two separate message modules are registered here, this one first and then the system
        // message module.
        miMessageMod.mInterface = new CldOlsInitMod.ICldOlsModelInterface() {
            @Override
            public Object getInitParams() {
                return param;
            }
        };
        CldOlsInitManager.getInstance().regist(miMessageMod);
        // 初始化系统消息
        CldMessageMod messageMod = new CldMessageMod();
        messageMod.mInterface = new CldOlsInitMod.ICldOlsModelInterface() {
            @Override
            public Object getInitParams() {
                return param;
            }
        };
        CldOlsInitManager.getInstance().regist(messageMod);
        
        // 初始化位置共享信息
        CldPositionMod positionMod = new CldPositionMod();
        // Position-sharing module.
        positionMod.mInterface = new CldOlsInitMod.ICldOlsModelInterface() {
            @Override
            public Object getInitParams() {
                return param;
            }
        };
        CldOlsInitManager.getInstance().regist(positionMod);

        // 初始化散点信息
        CldScatMod scatMod = new CldScatMod();
        // Scatter-point module.
        scatMod.mInterface = new CldOlsInitMod.ICldOlsModelInterface() {
            @Override
            public Object getInitParams() {
                return param;
            }
        };
        CldOlsInitManager.getInstance().regist(scatMod);

        //统计信息
        CldStatMod statMod = new CldStatMod();
        // Statistics module.
        statMod.mInterface = new CldOlsInitMod.ICldOlsModelInterface() {
            @Override
            public Object getInitParams() {
                return param;
            }
        };
        CldOlsInitManager.getInstance().regist(statMod);

        // 初始化车队信息
        CldTeamMod teamMod = new CldTeamMod();
        // Team module.
        teamMod.mInterface = new CldOlsInitMod.ICldOlsModelInterface() {
            @Override
            public Object getInitParams() {
                return param;
            }
        };
        CldOlsInitManager.getInstance().regist(teamMod);
        
        // Pay POI module, registered with the same shared param.
        CldPayPoiMod payPoiMod = new CldPayPoiMod();
        payPoiMod.mInterface = new CldOlsInitMod.ICldOlsModelInterface() {
            @Override
            public Object getInitParams() {
                return param;
            }
        };
        CldOlsInitManager.getInstance().regist(payPoiMod);
        
        
        // Feedback module.
        CldKFeedBackMod feedBackMod = new CldKFeedBackMod();
       feedBackMod.mInterface = new CldOlsInitMod.ICldOlsModelInterface() {
                   @Override
                   public Object getInitParams() {
                       return param;
                   }
               };
       CldOlsInitManager.getInstance().regist(feedBackMod);
       
       // Friend module, the last one registered; initBaseEnv starts the manager only after this
       // point.
       CldKFriendMod friendMod = new CldKFriendMod();
       friendMod.mInterface = new CldOlsInitMod.ICldOlsModelInterface() {
                   @Override
                   public Object getInitParams() {
                       return param;
                   }
               };
       CldOlsInitManager.getInstance().regist(friendMod);

    }

    /**
     * 初始化服务部分，将HTTP返回交给CldNetResponeListener处理
     */
    public void initService(CldOlsServiceParam param) {
        // 初始化消息服务的测试域名
        CldDalKConfig.initMsgTestDomain();

        // 初始化HTTP网络服务返回处理
        CldHttpClient.setReponseListener(new CldNetResponeListener());

        // 初始化基础环境
        CldOlsEnv.getInstance().init(param.isTestVer, param.appPath);
        // The defaults are installed synchronously before the background update is submitted, so
        // they are in place before that update starts.
        CldBllKConfig.getInstance().initDefConfig();
        // 读取在线支持参数
        CldOlsThreadPool.submit(new Runnable() {

            @Override
            public void run() {
                // Passes null, so on this path no listener is notified when the config update
                // finishes.
                CldBllKConfig.getInstance().updateCofig(null);

            }
        });
    }

    public void uninit() {

    }

}
