/*
 * Stand-in for the browser's domain-list service (outside this project): the numbered lists come
 * from a server that can't be had, so they are held in memory here. The list getDomainList returns
 * is the one that is matched, so filling it fills the list.
 */
package com.tencent.tbs.common.baseinfo;

import com.tencent.common.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DomainListDataProvider {
    private static final DomainListDataProvider VIDEO_INSTANCE = new DomainListDataProvider();
    private final Map<Integer, ArrayList<String>> domainLists = new HashMap<>();

    public static DomainListDataProvider getVideoInstance() {
        return VIDEO_INSTANCE;
    }

    public synchronized ArrayList<String> getDomainList(int listId) {
        ArrayList<String> list = domainLists.get(listId);
        if (list == null) {
            list = new ArrayList<>();
            domainLists.put(listId, list);
        }
        return list;
    }

    /** A pattern is a host, or "*" and the end of a host: "*.qq.com" matches "v.qq.com". */
    public boolean isUrlInDomainList(int listId, String url) {
        String host = UrlUtils.getHost(url);
        if (host == null) {
            return false;
        }
        for (String pattern : getDomainList(listId)) {
            if (pattern.startsWith("*") ? host.endsWith(pattern.substring(1)) : host.equals(pattern)) {
                return true;
            }
        }
        return false;
    }
}
