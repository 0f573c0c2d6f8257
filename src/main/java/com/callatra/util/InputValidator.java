package com.callatra.util;

import android.widget.TextView;

import com.callatra.MessageUtil;

/**
 * Checks one input against its rule ("max:N" and/or "null", joined by '|'). Without "null" an
 * empty value fails. On failure it toasts why, focuses the field and returns false.
 */
public class InputValidator {
    public static boolean validate(String value, String label, String rule, TextView field) {
        boolean nullable = false;
        int max = Integer.MAX_VALUE;
        for (String r : rule.split("\\|")) {
            if (r.equals("null")) nullable = true;
            else if (r.startsWith("max:")) max = Integer.parseInt(r.substring(4));
        }
        String error = null;
        if (value.trim().isEmpty() && !nullable) error = label + "을(를) 입력해 주세요.";
        else if (value.length() > max) error = label + "은(는) " + max + "자 이내로 입력해 주세요.";
        if (error == null) return true;
        MessageUtil.showToast(error);
        field.requestFocus();
        return false;
    }
}
