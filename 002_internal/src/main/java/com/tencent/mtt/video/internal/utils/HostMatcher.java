package com.tencent.mtt.video.internal.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches a host against patterns: a pattern is a host, or a leading "*" and the end of a host.
 * "*.example.com" matches "v.example.com"; "*example.com" also matches "example.com".
 */
public class HostMatcher {
    private List<String> patterns = new ArrayList<>();

    public void setPatterns(List<String> patterns) {
        this.patterns = patterns;
    }

    public boolean matches(String host) {
        if (host == null) {
            return false;
        }
        for (String pattern : patterns) {
            if (pattern.startsWith("*") ? host.endsWith(pattern.substring(1)) : host.equals(pattern)) {
                return true;
            }
        }
        return false;
    }
}
