/*
 * Reads the promotion channel file under META-INF once and turns it into an immutable Channel
 * shared through a lazily built singleton. JSON content wrapped in braces is parsed field by
 * field. Empty content, content not wrapped in braces, or a JSON error all yield a Channel built
 * from empty strings. The Channel constructor fills an empty channel id, channel account, game id
 * or game name from the XTApi options, so those values come from the file when present and from
 * the options otherwise. hasChannelContent checks those four resolved fields.
 */
package com.ixtalor.paysdk.channel;

import android.text.TextUtils;

import com.ixtalor.open.Option;
import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.utils.FileUtil;
import com.ixtalor.paysdk.utils.TextHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取渠道参数
 *
 */

public class ChannelHelper {
    public static final String PROMOTE_CHANNEL_FILE_PATH = "/META-INF/sdk_package.properties";//推广包名称, 在META-INF 文件夹下

    private final Channel channel;

    private ChannelHelper(){
        // The channel is resolved once here, so the file is read and parsed only when the
        // singleton is first built.
        channel = getChannelContent();
    }

    /**
     * SingletonHolder is initialized on the first call, so construction is lazy and happens only
     * once under the JVM's class initialization rules.
     */
    public static ChannelHelper getDefault(){
        return SingletonHolder.singleton;
    }

    private Channel getChannelContent(){
        Channel mChannel;

        //获取 META-INF 中的channel的文件内容
        String content = FileUtil.getSignDirFileContent(PROMOTE_CHANNEL_FILE_PATH);
        // Empty content still produces a usable Channel, because the no-argument constructor falls
        // back to the options.
        if(TextHelper.isEmpty(content)){
            //文件的内容为空的情况
            mChannel = new Channel();
        }else{
            //不为空
            if(content.startsWith("{") && content.endsWith("}")){
                // The brace check is made on the raw string, so any character before the opening
                // or after the closing brace sends the content to the mismatch branch instead.
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // optString returns an empty string for a missing key, which later makes the
                    // Channel constructor use the matching option value.
                    String promoteId = jsonObject.optString("promote_id");//渠道号
                    String promoteAccount = jsonObject.optString("promote_account");//渠道子账号
                    String gameId = jsonObject.optString("game_id");//游戏id
                    String gameName = jsonObject.optString("game_name");//游戏名称
                    String gameAppId = jsonObject.optString("game_appid");//游戏appid
                    // Unlike the other fields, getString throws when "version" is absent. For
                    // example, {"promote_id":"7"} lands in the catch, so the channel id comes from
                    // the options rather than "7".
                    String version = jsonObject.getString("version");//模板版本

                    mChannel = new Channel(promoteId, promoteAccount, gameId, gameName, gameAppId, version);
                    System.out.println(mChannel.toString());
                } catch (JSONException e) {
                    //渠道信息
                    mChannel = new Channel();
                }

            } else{
                //渠道信息
                mChannel = new Channel();
                System.out.println("获取渠道文件信息\t推广渠道文件内容与约定格式不匹配~");
            }

        }

        return mChannel;
    }

    public Channel getChannel(){
        return channel;
    }


    /**
     * True only when game id, game name, channel id and channel name are all non-null and
     * non-empty after the option fallback; gameAppId and version are not checked.
     */
    public boolean hasChannelContent(){
        return !TextUtils.isEmpty(channel.getGameId())
                && !TextUtils.isEmpty(channel.getGameName())
                && !TextUtils.isEmpty(channel.getChannelId())
                && !TextUtils.isEmpty(channel.getChannelName());
    }


    /**
     * Immutable value holding the resolved channel and game identifiers.
     */
    public static class Channel {
        private final String channelId;
        private final String channelName;
        private final String gameId;
        private final String gameName;
        private final String gameAppId;
        private final String version;

        public Channel(){
            this("", "", "", "", "", "");
        }

        public Channel(String channelId, String channelName, String gameId, String gameName, String gameAppId, String version){
            // Option values are copied at construction, so a later change to the options is not
            // reflected in an already built Channel.
            Option option = XTApi.getOptions();
            this.channelId = TextHelper.isEmpty(channelId) ? option.getPromoteId() : channelId;
            this.channelName = TextHelper.isEmpty(channelName) ? option.getPromoteAccount() : channelName;
            this.gameId = TextHelper.isEmpty(gameId) ? option.getGameId() : gameId;
            this.gameName = TextHelper.isEmpty(gameName) ? option.getGameName() : gameName;
            // gameAppId and version have no option fallback and may stay empty.
            this.gameAppId = gameAppId;
            this.version = version;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getChannelName() {
            return channelName;
        }

        public String getGameId() {
            return gameId;
        }

        public String getGameName() {
            return gameName;
        }

        public String getGameAppId() {
            return gameAppId;
        }

        public String getVersion() {
            return version;
        }

        @Override
        public String toString() {
            return "Channel:{" +
                    "channelId='" + channelId + '\'' +
                    ", channelName='" + channelName + '\'' +
                    ", gameId='" + gameId + '\'' +
                    ", gameName='" + gameName + '\'' +
                    ", gameAppId='" + gameAppId + '\'' +
                    ", version='" + version + '\'' +
                    '}';
        }
    }

    private static class SingletonHolder{
        private static final ChannelHelper singleton = new ChannelHelper();
    }
}
