/*
 * Fetches a JSON config for one fixed package name once, when the class is first initialized, and
 * keeps it as a map of Gson-parsed values. The static block calls initConfigObject, which
 * downloads and parses the reply and falls back to an empty map on an IO or JSON error or a
 * non-object reply. It then copies a few keys into the public static flags through preInitData.
 * Other code reads raw entries with getConfig, casting the returned Object itself, or reads the
 * flags directly.
 */
package eltavel.com.smkstudio.core.configs;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

import eltavel.com.smkstudio.core.utilities.common.CommonUtils;
import eltavel.com.smkstudio.core.utilities.http.AsynchronousUtils;

public class UIConfig {
    public static ArrayList<Integer> numShowAd ;
    public static boolean isShowAd = true;
    public static boolean isShowInternalAppAd = false;
    public static boolean isUsingAnalytics = true;
    public static int countToShowAdFirstTime = -1;
    public static int countToShowAdSecondTimes = -1;
    public static boolean isLocalization = false;
    public static boolean isShowRateMyApp = true;
    public static int selectCountryMenu = 0;
    public static boolean isRenderYoutubeCategories = false;

    private static HashMap<String, Object> mUIConfigObject ;

    private final static String UI_CONFIG_URI = "https://ui-config.example/{packageId}.json";
    private final static String UI_CONFIG_BASE_URL = "https://ui-config.example";

    private static HashMap<String, Object> getDataFromServer () throws IOException, JSONException {
        String packageName = "smkmobile.englishstudy";
        String serverResponse = (String) AsynchronousUtils.makeGetRequest(UI_CONFIG_URI.replace("{packageId}", packageName), true);
        // A reply that is not a JSON object yields an empty map, so the flags set in preInitData
        // keep or get their defaults.
        if(!CommonUtils.isJSONObjectString(serverResponse)) return new HashMap<String, Object>();

        Gson gson = new Gson();
        return gson.fromJson(serverResponse, new TypeToken<HashMap<String, Object>>(){}.getType());
    }

    /**
     * Returns defaultValue only when the key is absent or mapped to null. A present value of any
     * type is returned as is, so a caller's cast fails if the remote type differs.
     */
    public static <T> Object getConfig(String configName, T defaultValue){
        Object config = mUIConfigObject.get(configName);
        return (config == null) ? defaultValue : config;
    }

    public static Object getConfig(String configName){
        return mUIConfigObject.get(configName);
    }

    private static HashMap<String, Object> initConfigObject(){
        HashMap<String, Object> data = new HashMap<>();
        try {
            // On either exception data is still the empty map made above, so preInitData still
            // runs, with defaults.
            data = getDataFromServer();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        preInitData(data);
        return data;
    }

    private static void preInitData(HashMap<String, Object> data){
        // Gson parses JSON numbers as Double, so the list actually holds Double values
        numShowAd = (ArrayList<Integer>) data.get("numShowAd");
        if(numShowAd == null) numShowAd = new ArrayList<Integer>();

        isShowInternalAppAd = data.containsKey("isShowInternalAd") && (Boolean) data.get("isShowInternalAd");

        if(data.containsKey("isShowAd")){
            isShowAd = (Boolean) data.get("isShowAd");
        }

        if(data.containsKey("isRenderYoutubeCategories")){
            isRenderYoutubeCategories = (Boolean) data.get("isRenderYoutubeCategories");
        }
    }

    static {
        // This block comes after the field initializers and so runs after them; the values
        // preInitData writes are therefore not overwritten by defaults such as isShowAd = true.
        mUIConfigObject = initConfigObject();
    }

    public static String getUiConfigUri() {
        return UI_CONFIG_URI;
    }

    public static String getUiConfigBaseUrl() {
        return UI_CONFIG_BASE_URL;
    }

    public static String getAdOpenURI(){
        // Walks internal_ad, then the entry keyed by Global.DEVICE_LANG, then app_uri. With
        // DEVICE_LANG "en" and internal_ad {en: {app_uri: X}} it returns X; any missing level
        // gives the empty string.
        LinkedTreeMap adConfig
                = (LinkedTreeMap)UIConfig.getConfig("internal_ad");
        if(adConfig != null){
            LinkedTreeMap appInfo = (LinkedTreeMap)adConfig.get(Global.DEVICE_LANG);
            if(appInfo != null && appInfo.containsKey("app_uri")){
                return (String) appInfo.get("app_uri");
            }
        }
        return "";
    }

}
