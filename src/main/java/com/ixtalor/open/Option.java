/*
 * Loads, validates and holds the SDK start-up settings. getOption checks the asset file name, then
 * fromJson reads the file text through FileUtil, parses it with org.json and strips spaces from
 * each string value. checkOptionParams then rejects a null result or any blank field. The nested
 * Builder collects values through chained setters, and build passes the builder to the
 * constructor, which copies the values into final fields, so an Option never changes after it is
 * built.
 */
package com.ixtalor.open;

import com.ixtalor.paysdk.utils.FileUtil;
import com.ixtalor.paysdk.utils.TextHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Option {

    /**
     * After fromJson every string field is non-null and free of space characters, but an Option
     * built by hand from a Builder can carry null in any field.
     */
    private final String promoteId;
    private final String promoteAccount;
    private final String gameId;
    private final String gameName;
    private final String accessKey;
    private final String ipAddress;
    private final boolean isDebug;

    /**
     * Copies the builder's current values, so later setter calls on the same builder do not change
     * this instance.
     */
    public Option(Builder builder) {
        this.promoteId = builder.promoteId;
        this.promoteAccount = builder.promoteAccount;
        this.gameId = builder.gameId;
        this.gameName = builder.gameName;
        this.accessKey = builder.accessKey;
        this.ipAddress = builder.ipAddress;
        this.isDebug = builder.isDebug;
    }

    /**
     * 从assets目录获取配置文件信息
     *
     * @param assetsFileName 配置文件名称
     * @return 配置对象
     */
    public static Option getOption(String assetsFileName) {
        // An empty name fails with NullPointerException before the extension is checked, and the
        // extension test is case-sensitive, so "config.JSON" fails with IllegalArgumentException.
        if (TextHelper.isEmpty(assetsFileName)) {
            throw new NullPointerException("缺少配置文件");
        }
        if (assetsFileName.endsWith(".json") == false)
            throw new IllegalArgumentException("配置文件格式不正确");
        // Parsing runs before validation, so a file that is not valid JSON yields null from
        // fromJson, and checkOptionParams reports that through its null check.
        return Option.checkOptionParams(Option.fromJson(assetsFileName));
    }

    /**
     * 从json文件中转换成配置信息对象
     *
     * @param assetsFileName 配置文件名称
     * @return 配置对象
     */
    public static Option fromJson(String assetsFileName) {
        String str = FileUtil.getAssetsFileContent(assetsFileName);
        // Missing or empty asset content is reported here, before any JSON parsing is attempted.
        if (str == null || TextHelper.isEmpty(str)) {
            throw new NullPointerException("缺少配置参数，请完善配置文件。");
        }
        Option result = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            // optString returns "" for an absent key, and replaceAll(" +", "") removes every run
            // of plain spaces anywhere in the value, so " 10 01 " becomes "1001" while tabs and
            // newlines are kept.
            String promoteId = jsonObject.optString("promoteId").replaceAll(" +", "");
            String promoteAccount = jsonObject.optString("promoteAccount").replaceAll(" +", "");
            String gameId = jsonObject.optString("gameId").replaceAll(" +", "");
            String gameName = jsonObject.optString("gameName").replaceAll(" +", "");
            String accessKey = jsonObject.optString("accessKey").replaceAll(" +", "");
            String ipAddress = jsonObject.optString("ipAddress").replaceAll(" +", "");
            // An absent isDebug key yields false.
            boolean isDebug = jsonObject.optBoolean("isDebug");

            result = Option.newBuilder()
                    .setPromoteId(promoteId)
                    .setPromoteAccount(promoteAccount)
                    .setGameId(gameId)
                    .setGameName(gameName)
                    .setAccessKey(accessKey)
                    .setIpAddress(ipAddress)
                    .setDebug(isDebug)
                    .build();
        } catch (JSONException e) {
        }
        // When the text is not a valid JSON object, the JSONException is caught and result stays
        // null, so callers must handle a null return.
        return result;
    }

    /**
     * 验证配置项参数是否合理
     *
     * @param option 配置对象
     * @return 配置对象
     */
    public static Option checkOptionParams(Option option) {
        // The first failing field, in the order promoteId, promoteAccount, gameId, gameName,
        // accessKey, ipAddress, decides the message, and isDebug is never checked. Every field
        // must be non-null, because a null value throws from the isEmpty call itself rather than
        // with the labelled message.
        if (option == null)
            throw new NullPointerException("请填写SDK初始化参数");
        // The second test catches space-only values: "   " passes isEmpty but strips to length 0,
        // so it is rejected.
        if (option.getPromoteId().isEmpty() || option.getPromoteId().replaceAll(" +", "").length() <= 0)
            throw new NullPointerException("配置文件缺少promoteId值");
        if (option.getPromoteAccount().isEmpty() || option.getPromoteAccount().replaceAll(" +", "").length() <= 0)
            throw new NullPointerException("配置文件缺少promoteAccount值");
        if (option.getGameId().isEmpty() || option.getGameId().replaceAll(" +", "").length() <= 0)
            throw new NullPointerException("配置文件缺少gameId值");
        if (option.getGameName().isEmpty() || option.getGameName().replaceAll(" +", "").length() <= 0)
            throw new NullPointerException("配置文件缺少gameName值");
        if (option.getAccessKey().isEmpty() || option.getAccessKey().replaceAll(" +", "").length() <= 0)
            throw new NullPointerException("配置文件缺少accessKey值");
        if (option.getIpAddress().isEmpty() || option.getIpAddress().replaceAll(" +", "").length() <= 0)
            throw new NullPointerException("配置文件缺少ipAddress值");
        return option;
    }

    /**
     * A new builder starts with every string null and isDebug false.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The setters store values unchanged, with no trimming or checks, and return the same builder
     * for chaining, so validation happens only in checkOptionParams.
     */
    public static class Builder {
        private String promoteId;
        private String promoteAccount;
        private String gameId;
        private String gameName;
        private String accessKey;
        private String ipAddress;
        private boolean isDebug;

        /**
         * 设置联运
         *
         * @param promoteId 联运平台ID
         * @return 初始化配置
         */
        public Builder setPromoteId(String promoteId) {
            this.promoteId = promoteId;
            return this;
        }

        /**
         * 设置联运账号
         *
         * @param promoteAccount 联运账号
         * @return 初始化配置
         */
        public Builder setPromoteAccount(String promoteAccount) {
            this.promoteAccount = promoteAccount;
            return this;
        }

        /**
         * 设置游戏ID
         *
         * @param gameId 游戏ID
         * @return 初始化配置
         */
        public Builder setGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        /**
         * 设置游戏名称
         *
         * @param gameName 游戏名称
         * @return 初始化配置
         */
        public Builder setGameName(String gameName) {
            this.gameName = gameName;
            return this;
        }

        /**
         * 设置access_key
         *
         * @param accessKey access_key
         * @return 初始化配置
         */
        public Builder setAccessKey(String accessKey) {
            this.accessKey = accessKey;
            return this;
        }

        /**
         * 设置ip_address
         *
         * @param ipAddress ip_address
         * @return 初始化配置
         */
        public Builder setIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
            return this;
        }

        /**
         * 设置调试环境
         *
         * @param isDebug 是否为调试环境
         * @return 初始化配置
         */
        public Builder setDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        /**
         * Each call creates a new Option from the current values, so one builder can produce
         * several instances.
         */
        public Option build() {
            return new Option(this);
        }
    }

    public String getPromoteId() {
        return promoteId;
    }

    public String getPromoteAccount() {
        return promoteAccount;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public boolean isDebug() {
        return isDebug;
    }

    @Override
    public String toString() {
        return "XTOption{" +
                "promoteId='" + promoteId + '\'' +
                ", promoteAccount='" + promoteAccount + '\'' +
                ", gameId='" + gameId + '\'' +
                ", gameName='" + gameName + '\'' +
                ", accessKey='" + accessKey + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", isDebug=" + isDebug +
                '}';
    }
}
