/*
 * Performs one network lookup per instance, and the constructor starts it, so creating the object
 * is enough. run sends a GET with the number and the current time, then waits up to 10 s to
 * connect and 5 s between reads. It cuts the Province and City values out of the body by string
 * search rather than parsing, and posts a Message to owner.handler. cancelled and owner.worker are
 * shared with PhoneQuery across threads; PhoneQuery sets the first and this thread clears the
 * second when it ends.
 */
package com.melnevex;

import android.os.Bundle;
import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 号码归属地在线查询。
 * 从回包中截取 Province/City 字段值，结果经 Handler 发回：
 * what 为 1 表示成功，0 表示无数据，-1 表示网络失败。
 */
final class LookupThread extends Thread {
    /**
     * Set by PhoneQuery.cancel and checked after the response arrives and again before posting, so
     * a cancelled lookup sends no message.
     */
    boolean cancelled;
    final PhoneQuery owner;
    String number;

    public LookupThread(PhoneQuery owner, String number) {
        super();
        this.owner = owner;
        this.number = number;
        // Fields are assigned first because run may begin as soon as start is called.
        start();
    }

    @Override
    public final void run() {
        try {
            String number7 = this.number;
            Message message = new Message();
            Bundle bundle = new Bundle();
            String uri = "http://v.showji.com/Locating/showji.com2016234999234.aspx?m=" + number7 + "&output=json&callback=querycallback&timestamp=" + System.currentTimeMillis();
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                HttpGet request = new HttpGet(uri);
                HttpParams params = request.getParams();
                HttpConnectionParams.setConnectionTimeout(params, 10000);
                // Exceeding either timeout throws, which ends in the catch below with what = -1.
                HttpConnectionParams.setSoTimeout(params, 5000);
                HttpResponse response = client.execute(request);
                if (this.cancelled) {
                    // This return still runs the finally block, so the client is shut down; worker
                    // is cleared here because the reset at the end of run is skipped.
                    this.owner.worker = null;
                    return;
                }
                if (response.getStatusLine().getStatusCode() == 200) {
                    String body = EntityUtils.toString(response.getEntity());
                    // An empty body counts as no data (0), not as a network failure.
                    if (body == null || body.length() <= 0) {
                        message.what = 0;
                    } else {
                        String province = "";
                        String city = "";
                        int provinceIndex = body.indexOf("Province\":\"");
                        // For a body containing "Province":"Zhejiang","City":"Hangzhou", the
                        // fragment begins at Zhejiang, endQuote is 8 and province becomes
                        // Zhejiang.
                        if (provinceIndex > 0) {
                            String fragment = body.substring("Province\":\"".length() + provinceIndex);
                            int endQuote = fragment.indexOf("\"");
                            // An empty value (quote at 0) leaves province empty, which leads to
                            // what = 0.
                            if (endQuote > 0) {
                                province = fragment.substring(0, endQuote);
                                // City is searched in the text after the Province key, so it is
                                // found only when it comes after Province.
                                int positionCity = fragment.indexOf("City\":\"");
                                if (positionCity > 0) {
                                    String cityFragment = fragment.substring("City\":\"".length() + positionCity);
                                    int cityEnd = cityFragment.indexOf("\"");
                                    if (cityEnd > 0) {
                                        city = cityFragment.substring(0, cityEnd);
                                    }
                                }
                            }
                        }
                        // Both values are needed; a province alone still reports no data.
                        if (province.length() > 0 && city.length() > 0) {
                            message.what = 1;
                            // 直辖市只显示省级名称
                            if (province.equals("北京") || province.equals("上海") || province.equals("天津") || province.equals("重庆")) {
                                bundle.putString("result", province);
                            } else {
                                // Gives "Zhejiang.Hangzhou" for the example above.
                                bundle.putString("result", String.valueOf(province) + "." + city);
                            }
                        } else {
                            message.what = 0;
                        }
                    }
                } else {
                    // Any non-200 status is reported the same way as a network failure.
                    message.what = -1;
                }
            } catch (Exception e) {
                message.what = -1;
            } finally {
                // Runs on success, failure and the cancelled return alike.
                client.getConnectionManager().shutdown();
            }
            if (!this.cancelled && this.owner.handler != null) {
                // number is added only here, so every posted message carries it, while result is
                // present only when what is 1.
                bundle.putString("number", this.number);
                message.setData(bundle);
                this.owner.handler.sendMessage(message);
            }
        } catch (Exception e2) {
        }
        // Reached after any exception too, so the owner can start another lookup.
        this.owner.worker = null;
    }
}
