// Stand-in for afinal's net.tsz.afinal.http.AjaxParams (no registry serves afinal):
// the form fields of a request, sent url-encoded in UTF-8 by FinalHttp.
package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {

    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

    public AjaxParams() {
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    /** The fields as "k1=v1&k2=v2", url-encoded in UTF-8. */
    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : urlParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8"));
                sb.append('=');
                sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return getParamString();
    }
}
