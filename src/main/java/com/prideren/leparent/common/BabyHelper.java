/*
 * Holds the process-wide list of children in a lazily created singleton and refreshes it from the
 * server. refreshBabyList posts to the children endpoint and replaces the list contents in place.
 * It reports back through GetBabyCallBack as a list, an empty notice or an error. updateBaby swaps
 * one entry by id, and clearBaby, called from AccountHelper.clearUserInfo, empties the list.
 */
package com.prideren.leparent.common;

import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.prideren.leparent.base.BaseFragment;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.BBaby;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.RxObserver;
import com.prideren.leparent.network.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

public class BabyHelper {
    private static BabyHelper instance;
    private ArrayList<BBaby> babyList;

    private BabyHelper() {
        babyList = new ArrayList<>();
    }

    public static BabyHelper getInstance() {
        if (instance == null) {
            synchronized (BabyHelper.class) {
                if (instance == null) {
                    instance = new BabyHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the live list rather than a copy, so holders see later refreshes and clears.
     */
    public List<BBaby> getBabyList() {
        return babyList;
    }


    public void refreshBabyList(BaseFragment baseFragment,
                                boolean showLoading,
                                boolean showError,
                                @NonNull GetBabyCallBack callBack) {
        OkGoUtil.postRequest(Urls.GET_CHILDREN, null, new TypeToken<HttpResult<List<BBaby>>>() {
        }, new RxObserver<List<BBaby>>(baseFragment, showLoading, showError) {

            @Override
            public void _onNext(List<BBaby> babies) {
                // A null or empty response clears the cached list before calling empty, so
                // children from an earlier refresh are not kept.
                if (babies == null || babies.isEmpty()) {
                    babyList.clear();
                    callBack.empty();
                } else {
                    if (babyList == null) {
                        babyList = new ArrayList<>();
                    }
                    // Clearing and refilling the same list object keeps references obtained from
                    // getBabyList current.
                    babyList.clear();
                    babyList.addAll(babies);
                    callBack.returnBaby(babyList);
                }
            }

            @Override
            public void _onError(ApiException e) {
                callBack.onError(e);
            }
        });
    }

    public void refreshBabyList(BaseFragment baseFragment,
                                @NonNull GetBabyCallBack callBack) {
        // Defaults to showing both the loading indicator and errors.
        refreshBabyList(baseFragment, true, true, callBack);
    }

    public interface GetBabyCallBack {
        void returnBaby(List<BBaby> babies);

        void onError(ApiException e);

        void empty();
    }

    //更新某个宝宝的信息
    public void updateBaby(BBaby baby) {
        if (babyList == null || babyList.isEmpty())
            return;
        // The first entry with an equal id is replaced; if none matches, the list is left
        // unchanged.
        int index = -1;
        for (int i = 0; i < babyList.size(); i++) {
            if (babyList.get(i).id.equals(baby.id)) {
                index = i;
                break;
            }
        }
        if (index >= 0)
            babyList.set(index, baby);
    }

    //清除宝宝数据
    public void clearBaby(){
        if (babyList != null) {
            babyList.clear();
        } else {
            babyList = new ArrayList<>();
        }
    }
}
