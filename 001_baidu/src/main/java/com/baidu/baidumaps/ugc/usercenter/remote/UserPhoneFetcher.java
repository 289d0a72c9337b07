/*
 * Requests the signed-in user's phone record, sending the account bduss, the current location and
 * the map-center city, and reports the outcome to the Handler given at construction. The binary
 * reply uses the same length-prefixed RepHead container as the weather reply. parseResponse checks
 * the leading Result, decodes each following message into userPhone and sends message 1. An empty
 * body, a request failure, a parse exception or a non-zero Result error sends message 0. Callers
 * read the record through getUserPhone after message 1 arrives.
 */
package com.baidu.baidumaps.ugc.usercenter.remote;

import android.net.Uri;
import android.os.Handler;

import com.baidu.entity.pb.Ckuserphone;
import com.baidu.entity.pb.RepHead;
import com.baidu.entity.pb.Result;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.BinaryHttpResponseHandler;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.util.Md5Util;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.ProtobufUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class UserPhoneFetcher {

    private Handler handler;

    /**
     * Null until a reply has been decoded; parseResponse overwrites it before sending message 1.
     */
    private Ckuserphone userPhone;

    public UserPhoneFetcher(Handler handler) {
        this.handler = handler;
    }

    /**
     * Builds the query, appends the raw phone-info string, then re-parses the URL and adds an MD5
     * of the whole encoded query as sign, as fetchWeather does. The URL is routed through toServer
     * with UserCenterApi.SERVER_PROPERTY. A new AsyncHttpClient is created on every call.
     */
    public void fetch() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http");
        builder.encodedAuthority("client.service.example");
        builder.encodedPath("/phpui2/");
        builder.appendQueryParameter("qt", "ckuserphone");
        builder.appendQueryParameter("rp_format", "pb");
        builder.appendQueryParameter("bduss", SapiAccountHelper.getInstance().getBduss());

        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        // Longitude comes first: 116.4 and 39.9 give "116.4,39.9".
        String location = new StringBuilder().append(locData.longitude).append(",")
                .append(locData.latitude).toString();
        String encodedLocation = "";
        try {
            // If UTF-8 encoding were unsupported, loc would be sent as an empty string.
            encodedLocation = URLEncoder.encode(location, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        builder.appendQueryParameter("loc", encodedLocation);
        builder.appendQueryParameter("c",
                String.valueOf(MapInfoProvider.getMapInfo().getMapCenterCity()));
        builder.appendQueryParameter("from", "baidumapclient");

        String url = builder.build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();

        builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("sign", Md5Util.md5(builder.build().getEncodedQuery()));
        url = builder.build().toString();

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(NetworkUtil.toServer(url, UserCenterApi.SERVER_PROPERTY), new PhoneInfoResponseHandler());
    }


    public Ckuserphone getUserPhone() {
        return userPhone;
    }

    /**
     * Any exception from parseResponse is caught here, not only IOException, and is reported as
     * message 0, as are empty bodies and request failures.
     */
    class PhoneInfoResponseHandler extends BinaryHttpResponseHandler {
        @Override
        public void onSuccess(byte[] data) {

            if (data != null && data.length > 0) {
                try {
                    parseResponse(data);
                } catch (Exception e) {
                    handler.sendEmptyMessage(0);
                }
            } else {
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onFailure(Throwable error, byte[] binaryData) {

            handler.sendEmptyMessage(0);
        }
    }

    // Layout: 4-byte big-endian header length, the RepHead header, then the messages it indexes.
    private void parseResponse(byte[] bindata) throws IOException {
        final int START_OFFSET = 4;

        if (bindata == null) {
            handler.sendEmptyMessage(0);
            return;
        } else {
            ByteBuffer buffer = ByteBuffer.wrap(bindata, 0, 4);
            buffer = buffer.order(ByteOrder.BIG_ENDIAN);
            // Example: a prefix of 00 00 00 10 means the header spans bytes 4–19 and message
            // offsets count from byte 20.
            int length = buffer.getInt();

            RepHead repHead =
                    RepHead.parseFrom(ProtobufUtils.readStream(new ByteArrayInputStream(bindata,
                            START_OFFSET, length)));

            int messageheadCount = repHead.getMessageHeadCount();

            // MessageHead offsets are relative to the end of the header, hence length plus the
            // 4-byte prefix.
            int offset = length + START_OFFSET;
            for (int i = 0; i < messageheadCount; i++) {
                RepHead.MessageHead messageHead = repHead.getMessageHead(i);

                int len = messageHead.getLength();
                int off = offset + messageHead.getOffset();
                // Message 0 is the Result status; a non-zero error sends 0 and stops before any
                // phone record is read.
                if (i == 0) {
                    Result resultOrBuilder =
                            Result.parseFrom(ProtobufUtils.readStream(new ByteArrayInputStream(
                                    bindata, off, len)));
                    if (resultOrBuilder.getError() != 0) {
                        handler.sendEmptyMessage(0);
                        return;
                    }
                } else {
                    // Every message after the first overwrites userPhone and sends 1, so a reply
                    // with several would send 1 once per message and keep only the last record.
                    this.userPhone =
                            Ckuserphone.parseFrom(ProtobufUtils.readStream(new ByteArrayInputStream(
                                    bindata, off, len)));
                    handler.sendEmptyMessage(1);
                }
            }
        }
    }
}
