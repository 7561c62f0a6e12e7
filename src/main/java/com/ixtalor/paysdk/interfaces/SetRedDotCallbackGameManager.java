/*
 * Keeps one shared registry of red-dot callbacks and tells them to refresh: either all of them in
 * the order they were registered, or only the one whose runtime class matches a given class. Each
 * callback is held in a list, used for refreshing all of them, and in a map keyed by its class
 * name, used for targeted refresh; register and remove update both together.
 */
package com.ixtalor.paysdk.interfaces;

import com.ixtalor.paysdk.callback.SetRedDotGameCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消除小红点
 */
public class SetRedDotCallbackGameManager {
    private static SetRedDotCallbackGameManager setRedDotCallbackManager;
    private List<SetRedDotGameCallback> setRedDotCallbacks = new ArrayList<>();
    private Map<String,SetRedDotGameCallback> setRedDotCallbackMaps = new HashMap<>();

    /**
     * Creates the single instance on first use; the null check is repeated inside the lock so that
     * two racing threads cannot both create one.
     */
    public static SetRedDotCallbackGameManager getInstance() {
        if (setRedDotCallbackManager == null) {
            synchronized (SetRedDotCallbackGameManager.class) {
                if (setRedDotCallbackManager == null) {
                    setRedDotCallbackManager = new SetRedDotCallbackGameManager();
                }
            }
        }
        return setRedDotCallbackManager;
    }

    /**
     * 更新游戏接口刷新
     * */
    public void OnUpateGameRefresh() {
        for (SetRedDotGameCallback setRedDotCallback : setRedDotCallbacks) {
            //有数据 --修改小红点状态
            setRedDotCallback.setOnUpateGameRefresh();
        }
    }
    /**
     * 指定小红点刷新*/
    public void OnUpateGameRefresh(Class cl) {
        // Matching uses the exact runtime class name, so passing an interface or superclass of the
        // callback finds nothing and does nothing.
        if (setRedDotCallbackMaps.containsKey(cl.getName())){
            //有数据 --修改小红点状态
            setRedDotCallbackMaps.get(cl.getName()).setOnUpateGameRefresh();
        }
    }


    public void setSetRedDotCallback(SetRedDotGameCallback setRedDotCallback) {
        setRedDotCallbacks.add(setRedDotCallback);
        // A second callback of the same class stays in the list but replaces the first in the map,
        // so targeted refresh reaches only the one registered last.
        setRedDotCallbackMaps.put(setRedDotCallback.getClass().getName(),setRedDotCallback);
    }

    public void removeSetRedDotCallback(SetRedDotGameCallback setRedDotCallback) {
        if (setRedDotCallbacks.contains(setRedDotCallback)) {
            setRedDotCallbacks.remove(setRedDotCallback);
            setRedDotCallbackMaps.remove(setRedDotCallback.getClass().getName());
        }
    }

}
