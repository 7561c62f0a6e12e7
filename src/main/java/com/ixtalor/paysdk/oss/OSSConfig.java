package com.ixtalor.paysdk.oss;

import com.ixtalor.paysdk.utils.TextHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Upload settings from the getOssUploadConfig reply's data: STS credentials, bucket, endpoint
 * (prefix of the public file URL) and cdnUrl (the endpoint the OSS client talks to; the endpoint
 * when the reply has none).
 */
public class OSSConfig {

    private String accessKeyId = "";
    private String accessKeySecret = "";
    private String securityToken = "";
    private String bucketName = "";
    private String endpoint = "";
    private String cdnUrl = "";

    /**
     * Data that is not a JSON object leaves every field "", so isValid returns false.
     */
    public OSSConfig(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // optString gives "" for a missing key, so an absent value fails isValid instead of
            // being null. Key names are case-sensitive: the credentials are capitalised, the other
            // keys are not.
            accessKeyId = json.optString("AccessKeyId");
            accessKeySecret = json.optString("AccessKeySecret");
            securityToken = json.optString("SecurityToken");
            bucketName = json.optString("bucketName");
            endpoint = json.optString("endpoint");
            String cdn = json.optString("cdnUrl");
            // Because of this fallback, cdnUrl is empty only when endpoint is empty too.
            cdnUrl = TextHelper.isEmpty(cdn) ? endpoint : cdn;
        } catch (JSONException e) {
            // not JSON: stays invalid
        }
    }

    /** True when the credentials, bucket and endpoints are all present. */
    public boolean isValid() {
        return !TextHelper.isEmpty(accessKeyId) && !TextHelper.isEmpty(accessKeySecret)
                && !TextHelper.isEmpty(securityToken) && !TextHelper.isEmpty(bucketName)
                && !TextHelper.isEmpty(endpoint) && !TextHelper.isEmpty(cdnUrl);
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getCdnUrl() {
        return cdnUrl;
    }
}
