/*
 * Collects per-app configuration objects into one static map and exposes an AppConfigManager that
 * answers every iAppConfig query by forwarding it to the entry stored under package_name_lsfb.
 * Package-name keys and the error message are produced by StringFog.decrypt from byte arrays when
 * the class loads or the constructor runs. The constructor calls addConfig once per
 * implementation, and addConfig keeps only the registration whose key equals package_name_lsfb, so
 * the map ends up with at most one entry. getInstance builds the manager lazily under a lock and
 * throws if that filtering left the map empty. Because every getter reads the static map, a
 * constructor must have run before any getter is called.
 */
package com.android.appconfig;

import com.unity3d.player.StringFog;

import java.util.HashMap;

/**
 * @Description: 配置信息管理
 */
public class AppConfigManager implements iAppConfig {
    /**
     * Static final fields are initialized in declaration order when the class loads, so every
     * package_name_* value is decoded by StringFog.decrypt before any static method or constructor
     * of this class can run.
     */
    public static final String package_name_rzjz = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_xyfdc = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_fklft = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_qmxfk = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_mhqq = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_zlge = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_wyjls = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_ghgs = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_klyst = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_lxtt = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_wydmx = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_jmjyg = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_qgls = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_cyct = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_cpwzq = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_kxzde = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_wydcz = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_clothesshop = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_fruitbowl = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_jswzq = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_zcxxx = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_kxlxt = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_tqbnt = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_lszj = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_wanls = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_fanpaiyx = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_fczw = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_lscbt = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_dddjls = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_cymm = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_hlgh = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_yqljy = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_bbdw = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_mrfc = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_wgmxa = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_wykgc = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_kxbgw = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_dlsgs = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_ddhk = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_hkdj = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_ggcs = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_lsppx = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_fmsj = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_znn = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_xlgx = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_ksntg = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_fkxbt = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_tthyl = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_zzpbt = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_fcddp = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_tcjls = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_cgbyt = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_nzdtz = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_ngly = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String package_name_jyfsq = StringFog.decrypt(new byte[]{},
            new byte[]{});
    /**
     * package_name_lsfb is the only key addConfig lets into apps and the key every getter below
     * looks up, so the config filed under it is the one this manager reports.
     */
    public static final String package_name_lsfb = StringFog.decrypt(new byte[]{},
            new byte[]{});

    /**
     * SMKEY is decoded here as a class constant, but getSMKEY does not return it; that method asks
     * the stored config object instead.
     */
    public static final String SMKEY = StringFog.decrypt(new byte[]{},
            new byte[]{});

    /**
     * volatile makes the assignment in getInstance visible to other threads, so the unsynchronized
     * first null check sees either null or a manager whose constructor has fully finished filling
     * apps.
     */
    private static volatile AppConfigManager appConfigManager;
    /**
     * Keyed by decoded package name and static, so every AppConfigManager instance and every
     * caller of addConfig share this one map; since addConfig filters on package_name_lsfb it
     * never holds more than one key, and HashMap itself does no locking.
     */
    public static HashMap<String, iAppConfig> apps = new HashMap<>();//管理所有类型app配置信息

    /**
     * Stores appConfig only when packagName equals package_name_lsfb; any other name is dropped
     * without notice, and a null packagName compares unequal and is not stored. Registering the
     * matching name again replaces the earlier object, because HashMap.put overwrites the value of
     * an existing key.
     */
    public static void addConfig(String packagName, iAppConfig appConfig) {
        if (package_name_lsfb.equals(packagName))//过滤掉没有使用到的配置信息
            apps.put(packagName, appConfig);
    }

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner check stops a thread that waited on the lock from building a second manager after
     * another thread already did.
     */
    public static AppConfigManager getInstance() {
        if (appConfigManager == null) {
            synchronized (AppConfigManager.class) {
                if (appConfigManager == null) {
                    // Constructing the manager is what fills apps, so the size check below has to
                    // come after this line.
                    appConfigManager = new AppConfigManager();
                    // An empty map means no registration in the constructor decoded to
                    // package_name_lsfb; failing here reports that at once instead of as a
                    // NullPointerException from the first getter call.
                    if (apps.size() == 0) {
                        throw new RuntimeException(StringFog.decrypt(new byte[]{},
                                new byte[]{}));
                    }
                }
            }
        }
        return appConfigManager;
    }


    /**
     * Registers every implementation under a key decoded from its own byte arrays; each line
     * creates its object even though addConfig discards all but the one whose key equals
     * package_name_lsfb. If two lines decode to that same key, the later put wins, so the last
     * matching line decides which config is reported. Since apps is static, calling this public
     * constructor again replaces the stored entry with a fresh object of the matching type.
     */
    public AppConfigManager() {
        // The decoded key, not the implementation's class, decides whether the object created on
        // each of these lines is kept.
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new GrillAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new FishAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new TetrisGemAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new TetrisGem2AppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new ZumaAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new ZlgeAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new WyjlsAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new GhgsAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new KlystAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new LxttAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new WydmxAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new JmjygAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new QglsAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new CyctAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new CpwzqAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new ClothesshopAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new FruitBowlImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new JswzqAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new ZcxxxAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new KxlxtAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new Merge2048Imp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new LszjAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new WanlsAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new FanpaiyxAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new FczwAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new LscbtAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new KxzdeAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new WydczAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new DddjlsAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new HlghAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new YqljyAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new BbdwAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new MrfcAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new WgmxaAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new WykgcAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new CymmAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new KxbgwAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new DlsgsAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new DdhkAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new HkdjAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new GgcsAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new LsppxAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new FmsjAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new ZnnAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new XlgxAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new KsntgAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new FkxbtAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new TthylAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new ZzpbtAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new FcddpAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new TcjlsAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new CgbytAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new NzdtzAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new NglyAppImp());
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new JyfsqAppImp());
        // As the last registration, whatever this line stores under a matching key is what remains
        // in apps after the constructor returns.
        addConfig(StringFog.decrypt(new byte[]{}, new byte[]{}), new LsfbAppImp());
    }

    /**
     * Each getter from here on looks up apps by package_name_lsfb and forwards the call unchanged;
     * if no such entry exists, get returns null and the call throws NullPointerException.
     */
    @Override
    public String getZFBAppid() {
        return apps.get(package_name_lsfb).getZFBAppid();
    }

    /**
     * Returns whatever package name the stored config reports, which is a separate value from the
     * package_name_lsfb key the config was filed under.
     */
    @Override
    public String getpackageName() {
        return apps.get(package_name_lsfb).getpackageName();
    }

    @Override
    public String getBaseUrl() {
        // The base URL is read fresh from the stored object on every call; nothing in this class
        // caches or rewrites it.
        return apps.get(package_name_lsfb).getBaseUrl();
    }

    @Override
    public String getWXID() {
        return apps.get(package_name_lsfb).getWXID();
    }

    @Override
    public String getSlsProject() {
        return apps.get(package_name_lsfb).getSlsProject();
    }

    @Override
    public String getSlsLogStoreName() {
        return apps.get(package_name_lsfb).getSlsLogStoreName();
    }

    @Override
    public String getTalkingDataKey() {
        return apps.get(package_name_lsfb).getTalkingDataKey();
    }

    @Override
    public String getBuglyAppID() {
        return apps.get(package_name_lsfb).getBuglyAppID();
    }

    @Override
    public String getTTKEY() {
        return apps.get(package_name_lsfb).getTTKEY();
    }

    @Override
    public String getKSKEY() {
        return apps.get(package_name_lsfb).getKSKEY();
    }

    @Override
    public String getSSPSKEY() {
        return apps.get(package_name_lsfb).getSSPSKEY();
    }

    @Override
    public String getGDT() {
        return apps.get(package_name_lsfb).getGDT();
    }

    @Override
    public String getMQGroupId() {
        return apps.get(package_name_lsfb).getMQGroupId();
    }

    @Override
    public String getMQAppKey() {
        return apps.get(package_name_lsfb).getMQAppKey();
    }

    /**
     * Reads the value from the stored config, so changing the SMKEY constant above has no effect
     * on what this returns.
     */
    @Override
    public String getSMKEY() {
        return apps.get(package_name_lsfb).getSMKEY();
    }

    /**
     * The slot-id getters pass the config's int straight through with no default; a missing entry
     * throws NullPointerException rather than yielding 0.
     */
    @Override
    public int getBannerSlotId() {
        return apps.get(package_name_lsfb).getBannerSlotId();
    }

    @Override
    public int getAnswerSlotId() {
        return apps.get(package_name_lsfb).getAnswerSlotId();
    }

    @Override
    public int getForceAnswerSlotId() {
        return apps.get(package_name_lsfb).getForceAnswerSlotId();
    }

    @Override
    public int getImgSlotId() {
        return apps.get(package_name_lsfb).getImgSlotId();
    }

    @Override
    public int getRewardSlotId() {
        return apps.get(package_name_lsfb).getRewardSlotId();
    }

    @Override
    public int getSplashSlotId() {
        return apps.get(package_name_lsfb).getSplashSlotId();
    }

    @Override
    public int getFullScreenSlotId() {
        return apps.get(package_name_lsfb).getFullScreenSlotId();
    }

    @Override
    public int getInsertSlotId() {
        return apps.get(package_name_lsfb).getInsertSlotId();
    }

    @Override
    public int getHotSplashSlotId() {
        return apps.get(package_name_lsfb).getHotSplashSlotId();
    }

    /**
     * Both HuoShan getters return the config's strings as they are; no StringFog decoding is
     * applied to them here.
     */
    @Override
    public String getHuoShanSafeSDK() {
        return apps.get(package_name_lsfb).getHuoShanSafeSDK();
    }

    @Override
    public String getHuoShanSDKLicenseStr() {
        return apps.get(package_name_lsfb).getHuoShanSDKLicenseStr();
    }

    /**
     * The privacy, deal and test-deal URLs all come from the same stored object, so together they
     * always describe the one selected config.
     */
    @Override
    public String getUrlPrivacy() {
        return apps.get(package_name_lsfb).getUrlPrivacy();
    }

    @Override
    public String getUrlDeal() {
        return apps.get(package_name_lsfb).getUrlDeal();
    }

    @Override
    public String getUrlTestDeal() {
        return apps.get(package_name_lsfb).getUrlTestDeal();
    }

    @Override
    public String getAppName() {
        // Like every getter above, this does one map lookup per call, so replacing the entry
        // through addConfig changes what later calls return.
        return apps.get(package_name_lsfb).getAppName();
    }
}
