/*
 * Turns a command URL of the form app:name(argument) into a pair of an AppCommand and an argument.
 * parseAppUrl finds the first such command anywhere in the string, maps the name to a command and
 * URI-decodes the text in parentheses. extractArgument then shapes that text by command: a list of
 * strings for share, one string for message, toast, send and external URL, and null otherwise.
 */
package com.priravik.priravik.utils;

import android.net.Uri;
import android.text.TextUtils;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUrlParser {
    public enum AppCommand {
        UNKNOWN,
        CLOSE_BROWSER,
        CLOSE_APP,
        SHOW_DIALOG,
        SHOW_TOAST,
        SHOW_TOAST2,
        SEND_INFO,
        SHARE_INFO,
        EXTERNAL_URL,
    }

    public static Pair<AppCommand, Object> parseAppUrl(String url) {
        AppCommand command = AppCommand.UNKNOWN;
        Object arg = null;
        if (!TextUtils.isEmpty(url)) {
            // The name must be letters and digits and is matched case-sensitively below, so
            // app:Toast gives UNKNOWN. The lazy group stops at the first ')', and decoding happens
            // after matching, so parentheses inside the argument must be percent-encoded. For
            // app:toast('Hi%20there'), group 3 is 'Hi%20there' and the result is SHOW_TOAST with
            // Hi there.
            Matcher m = Pattern.compile("app:([A-Za-z0-9]+)(\\((.*?)\\))?").matcher(url);
            if (m.find()) {
                if (m.groupCount() >= 3) {
                    String func = m.group(1);
                    if (func.equals("closebrowser")) {
                        command = AppCommand.CLOSE_BROWSER;
                    } else if (func.equals("closeapp")) {
                        command = AppCommand.CLOSE_APP;
                    } else if (func.equals("msg")) {
                        command = AppCommand.SHOW_DIALOG;
                    } else if (func.equals("toast")) {
                        command = AppCommand.SHOW_TOAST;
                    } else if (func.equals("toast2")) {
                        command = AppCommand.SHOW_TOAST2;
                    } else if (func.equals("send")) {
                        command = AppCommand.SEND_INFO;
                    } else if (func.equals("share")) {
                        command = AppCommand.SHARE_INFO;
                    } else if (func.equals("externalurl")) {
                        command = AppCommand.EXTERNAL_URL;
                    }

                    arg = extractArgument(command, Uri.decode(m.group(3)));
                }
            }
        }
        return Pair.create(command, arg);
    }

    /**
     * SHARE_INFO collects every single-quoted piece, so 'a','b c' gives a and b c. The
     * single-string commands need the whole text wrapped in quotes and keep everything between the
     * outer ones, so 'a','b' gives a','b. Unquoted or empty text gives an empty string.
     */
    private static Object extractArgument(AppCommand command, String data) {
        switch (command) {
            case SHARE_INFO: {
                List<String> result = new ArrayList<>();
                if (!TextUtils.isEmpty(data)) {
                    Matcher m = Pattern.compile("('(.*?)')").matcher(data);
                    while (m.find()) {
                        if (m.groupCount() >= 2) {
                            result.add(m.group(2));
                        }
                    }
                }
                return result;
            }
            case SHOW_DIALOG:
            case SHOW_TOAST:
            case SHOW_TOAST2:
            case SEND_INFO:
            case EXTERNAL_URL: {
                String param = "";
                if (!TextUtils.isEmpty(data)) {
                    Matcher m = Pattern.compile("(^'(.*)'$)").matcher(data);
                    if (m.find() && m.groupCount() >= 2) {
                        param = m.group(2);
                    }
                }
                return param;
            }
            default:
                return null;
        }
    }


}
