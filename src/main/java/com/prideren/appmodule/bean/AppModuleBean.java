/*
 * Keeps a catalog of app modules grouped by category, both in static in-memory collections and in
 * the private file app_module.json, which holds a JSON object mapping each category code to a list
 * of AppCategory. getAppModules posts a request to the server, saveAppCategoryInfos merges the
 * reply into the file under its category code on a background thread, and initAppMaps rebuilds
 * every static collection from the merged map and can start module downloads. getInstance creates
 * the singleton, fixes the install base path and, on first use, loads the file synchronously. A
 * finished save is reported only through an EventBus SaveAppModulesFinnishEvent.
 */
package com.prideren.appmodule.bean;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpHeaders;
import com.prideren.appmodule.download.AppModuleDownloadUtil;
import com.prideren.appmodule.download.AppModuleEvent;
import com.prideren.appmodule.download.BackgroundExecutor;
import com.prideren.appmodule.module.AppCategory;
import com.prideren.appmodule.module.AppModule;
import com.prideren.appmodule.module.AppModuleCubeInfo;
import com.prideren.basehttp.BaseHttp;
import com.prideren.basehttp.base.BaseHttpResult;
import com.prideren.basehttp.exception.HttpNullDataException;

import io.reactivex.subscribers.ResourceSubscriber;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AppModuleBean {

    private static AppModuleBean instance = null;
    private Context context;
    /**
     * Set by the constructor, so it stays null until the first getInstance call; the path helpers
     * below concatenate it as is.
     */
    public static String AppModuleInstallBasePath = null;

    /**
     * These collections are static and shared by every caller; initAppMaps clears and refills
     * them, and init replaces them with fresh empty ones.
     */
    public static HashMap<String, AppCategory> appCategoryMap = null;
    public static HashMap<String, AppModule> appModuleMap = null;
    public static ArrayList<AppModule> autoDownloadAppModules = null;
    public static ArrayList<AppModule> autoUpdateAppModules = null;
    public static ArrayList<AppModule> favoriteAppModules = null;
    public static ArrayList<AppCategory> categories;
    public static ArrayList<AppModule> modules;
    public static HashMap<String, ArrayList<AppModule>> appModulesOfCategoryCode;

    /**
     * Name of the catalog file in the app's private files directory, used by both the reader and
     * the writer.
     */
    public static String appModuleFileName = "app_module.json";
    static {
        // Runs init when the class loads, so the collections exist even before getInstance.
        init();
    }

    public static void init() {
        appCategoryMap = new HashMap<String, AppCategory>();
        appModuleMap = new HashMap<String, AppModule>();
        autoDownloadAppModules = new ArrayList<AppModule>();
        autoUpdateAppModules = new ArrayList<AppModule>();
        favoriteAppModules = new ArrayList<AppModule>();
        categories = new ArrayList<AppCategory>();
        modules = new ArrayList<AppModule>();
        appModulesOfCategoryCode = new HashMap<String, ArrayList<AppModule>>();
    }

    private AppModuleBean(Context context) {

        this.context = context;
        File basePath = null;
        // External app storage is preferred when mounted; getExternalFilesDir can still return
        // null, and the next check then falls back to internal storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 有SD卡
            basePath = context.getExternalFilesDir(null);

        } else {
            basePath = context.getFilesDir();
        }

        if (basePath == null) {
            basePath = context.getFilesDir();
        }

        AppModuleInstallBasePath = basePath.getPath();
    }

    public static synchronized AppModuleBean getInstance(Context context) {
        if (instance == null) {
            instance = new AppModuleBean(context);

            // The static block already created appCategoryMap, so this loads the file only when
            // the map is still empty; the load runs on the calling thread inside this synchronized
            // method.
            if(appCategoryMap == null || appCategoryMap.size() == 0) {
                instance.directGetAppCategoryInfos();
            }
        }

        return instance;
    }

    /**
     * Returns at once; readers of the static collections see the old data until the finish event
     * is posted.
     */
    public void saveAppCategoryInfos(final ArrayList<AppCategory> appCategoryList, final boolean autoDownloadApps, final String categoryCode) {


        // Runs on the background executor. It merges this category code into the file, rebuilds
        // the in-memory maps from the merged result, then posts the finish event with 1, or with 0
        // when the file could not be written.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                Log.d("AppModuleBean","start saveAppCategoryInfos");

                HashMap<String, ArrayList<AppCategory>> map = writeAppCategoriesToFile(appCategoryList, categoryCode);
                if (map != null) {
                    initAppMaps(map, autoDownloadApps);
                }
                Log.d("AppModuleBean","end saveAppCategoryInfos");
                EventBus.getDefault().post(new AppModuleEvent.SaveAppModulesFinnishEvent(map != null ? 1 : 0));
            }

        });

    }

    /**
     * Asynchronous form of directGetAppCategoryInfos; it posts no event when done.
     */
    public void getAppCategoryInfos() {

        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                directGetAppCategoryInfos();
            }
        });

    }

    /**
     * Leaves the collections untouched when the file is missing, empty or parses to null, and a
     * parse error is only printed. Loading never starts downloads because it passes false to
     * initAppMaps.
     */
    private void directGetAppCategoryInfos() {
        Log.d("AppModuleBean","start getAppCategoryInfos");
        String jsonString = readAppCategoriesFromFile();

        if(TextUtils.isEmpty(jsonString)) {
            return;
        }

        try {
            Gson gson = new Gson();
            HashMap<String, ArrayList<AppCategory>> map = gson.fromJson(jsonString, new TypeToken<HashMap<String, ArrayList<AppCategory>>>(){}.getType());
            if (map == null) {
                return;
            }


            initAppMaps(map, false);
            Log.d("AppModuleBean","end getAppCategoryInfos");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds every static collection from a map of category code to categories. Every category
     * is added to categories, but only those with a non-empty categoryList reach appCategoryMap
     * and appModulesOfCategoryCode. Each module gets its categoryId stamped and needUpgrade
     * recomputed, and is indexed by identifier, so a later duplicate identifier replaces the
     * earlier map entry while modules keeps both.
     */
    public void initAppMaps(HashMap<String, ArrayList<AppCategory>> mapFromCategory, boolean autoDownloadApps) {

        Log.d("AppModuleBean","start init appMaps" );
        appCategoryMap.clear();
        appModuleMap.clear();
        categories.clear();
        modules.clear();
        favoriteAppModules.clear();
        autoDownloadAppModules.clear();
        autoUpdateAppModules.clear();
        appModulesOfCategoryCode.clear();

        ArrayList<AppCategory> appCategories = new ArrayList<>();

        for(String category:mapFromCategory.keySet()) {
            ArrayList<AppCategory> appCategoryList = mapFromCategory.get(category);

            if(appCategoryList == null || appCategoryList.size() == 0) {
                continue;
            }

            appCategories.addAll(appCategoryList);
            for (AppCategory appCategory : appCategoryList) {

                if (appCategory.categoryList == null || appCategory.categoryList.size() <= 0) {
                    continue;
                }

                appCategoryMap.put(appCategory.categoryId, appCategory);
                // A copy of categoryList is stored, so later changes to that list do not alter
                // this entry.
                ArrayList<AppModule> appModuleList = new ArrayList<AppModule>(appCategory.categoryList);
                appModulesOfCategoryCode.put(category, appModuleList);

                for (AppModule appModule : appCategory.categoryList) {
                    appModule.categoryId = appCategory.categoryId;

                    modules.add(appModule);
                    appModule.needUpgrade = checkAppModuleNeedUpgrade(appModule);
                    appModuleMap.put(appModule.identifier, appModule);
                    String indexFile = getModulePath(appModule.identifier) + "/index.html";

                    // A download is requested when a module is autoDownload and has no index.html
                    // yet, or is autoUpdate and needs an upgrade; for example autoDownload true
                    // with index.html present and autoUpdate false requests nothing. Requests
                    // happen only when autoDownloadApps is true.
                    boolean notExitsIndexFile = !(new File(indexFile).exists());
                    if ((appModule.autoDownload && notExitsIndexFile)
                            || (appModule.autoUpdate && appModule.needUpgrade)) {
                        if (autoDownloadApps) {
                            AppModuleDownloadUtil.getInstance().downloadAppModule(appModule);
                        }
                    }

                    if (appModule.autoDownload) {
                        autoDownloadAppModules.add(appModule);
                    }

                    if (appModule.autoUpdate) {
                        autoUpdateAppModules.add(appModule);
                    }

                    if (appModule.autoFav) {
                        favoriteAppModules.add(appModule);
                    }
                }
            }
        }

        // The new list replaces the object cleared above, so a caller still holding the old
        // categories reference sees an empty list.
        categories = appCategories;

        Log.d("AppModuleBean","end init appMaps" );
    }

    /**
     * Reads CubeModule.json from the installed module folder and compares its build with the
     * catalog buildNo; a missing file or any read or parse failure gives false, so only an
     * installed module can be flagged for upgrade.
     */
    public boolean checkAppModuleNeedUpgrade(AppModule appModule) {

        Log.d("AppModuleBean","start checkAppModuleNeedUpgrade");
        String confFileName = getModulePath(appModule.identifier) + "/CubeModule.json";
        File confFile = new File(confFileName);
        if (!confFile.exists()) {
            return false;
        }

        try {
            FileInputStream in = new FileInputStream(confFile);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bos.write(buffer, 0, count);
            }
            String str = bos.toString();
            in.close();
            bos.close();
            Gson gson = new Gson();
            AppModuleCubeInfo appModuleCubeInfo = gson.fromJson(str, AppModuleCubeInfo.class);
            if (appModule.buildNo != appModuleCubeInfo.build) {
                return true;
            }
            Log.d("AppModuleBean","end checkAppModuleNeedUpgrade");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Creates the www folder under the base path if absent, then returns base/www/identifier; the
     * module folder itself is not created.
     */
    public static String getModulePath(String identifier) {

        File f = new File(AppModuleInstallBasePath + "/www/");
        if (!f.exists()) {
            f.mkdir();
        }
        return AppModuleInstallBasePath + "/www/" + identifier;
    }

    public static String getModuleZipPath(String identifier, String buildNo) {
        return AppModuleInstallBasePath + "/" + identifier + "_" + buildNo + ".zip";
    }

    public static String getAppModuleIndexFile(String identifier) {
        return "file://" + getModulePath(identifier) + "/index.html";
    }

    /**
     * Reads the current file, replaces only the entry for this category code, and writes the whole
     * map back with MODE_PRIVATE, which overwrites the file; it returns the merged map, or null
     * after logging an IOException. When parsing yields no map, as with a missing file, a new map
     * is started.
     */
    private HashMap<String, ArrayList<AppCategory>> writeAppCategoriesToFile(ArrayList<AppCategory> appCategoryList, String category) {
        try {
            String jsonString = readAppCategoriesFromFile();
            Gson gson = new Gson();
            HashMap<String, ArrayList<AppCategory>> map = gson.fromJson(jsonString, new TypeToken<HashMap<String, ArrayList<AppCategory>>>(){}.getType());
            if(map == null) {
                map = new HashMap<>();
            }

            map.put(category, appCategoryList);

            jsonString = gson.toJson(map);

            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(appModuleFileName, Context.MODE_PRIVATE));
            outputStreamWriter.write(jsonString);
            outputStreamWriter.close();
            return map;
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }

        return null;
    }

    /**
     * Returns the file's lines concatenated without line breaks; a missing file or any read error
     * gives an empty string.
     */
    private String readAppCategoriesFromFile() {

        String ret = "";
        String fileName = context.getFilesDir() + "/" + appModuleFileName;
        File file = new File( fileName);

        if (!file.exists()) {
            return ret;
        }

        try {
            InputStream inputStream = context.openFileInput(appModuleFileName);

            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        }
        catch (Exception e) {
        }

        return ret;
    }

    public AppModule getAppModule(String identifier) {
        return appModuleMap.get(identifier);
    }

    public AppCategory getAppCategory(String category) {
        return appCategoryMap.get(category);
    }

    /**
     * Replaces the static collections with empty ones and deletes the catalog file; the singleton
     * and its base path stay in place.
     */
    public void clear() {
        init();
        String fileName = context.getFilesDir() + "/" + appModuleFileName;
        File f = new File(fileName);
        f.delete();
    }

    /**
     * Posts the parameters and sends sessionKey again as a header. The reply is stored under
     * tempCategoryCode, so an empty categoryCode is sent as is but saved under
     * defaultCategoryCode.
     */
    public static void getAppModules(final Context context, String url, final String sessionKey, String sysCode, String version, String appId, final String categoryCode,
                      final boolean needAutoDownload, String lang) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionKey", sessionKey);
        params.put("platform", "android");
        params.put("version", version);
        params.put("appId", appId);
        params.put("categoryCode", categoryCode);
        params.put("sysCode", sysCode);
        params.put("mobileLang", lang);

        final String tempCategoryCode = TextUtils.isEmpty(categoryCode)?"defaultCategoryCode":categoryCode;

        HttpHeaders headers = new HttpHeaders();
        headers.put("sessionKey", sessionKey);

        BaseHttp.<List<AppCategory>>postForJsonResult(url,params,headers, new TypeToken<BaseHttpResult<List<AppCategory>>>(){}.getType())
                .subscribeWith(new ResourceSubscriber<List<AppCategory>>() {

                    @Override
                    public void onNext(List<AppCategory> appCategories) {

                        List<AppCategory> appCategoriesContainer = appCategories;
                        // A null list is saved as empty, so that category's entry in the file is
                        // cleared rather than kept.
                        if (appCategoriesContainer == null) {
                            appCategoriesContainer = new ArrayList<>();
                        }

                        AppModuleBean.getInstance(context).saveAppCategoryInfos(new ArrayList<>(appCategoriesContainer), needAutoDownload, tempCategoryCode);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // An HttpNullDataException also saves an empty list for this code; any
                        // other error posts the finish event with 0 and leaves the file and
                        // collections unchanged.
                        if(t instanceof HttpNullDataException){
                            AppModuleBean.getInstance(context).saveAppCategoryInfos(new ArrayList<>(), needAutoDownload, tempCategoryCode);
                        }else {
                            EventBus.getDefault().post(new AppModuleEvent.SaveAppModulesFinnishEvent(0));
                        }
                    }

                    @Override
                    public void onComplete() {}
                });
    }
}
