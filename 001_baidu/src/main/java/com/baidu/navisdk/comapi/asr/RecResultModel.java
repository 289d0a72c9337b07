package com.baidu.navisdk.comapi.asr;

/**
 * One recognised candidate. The engine writes each as "type score key", space separated (a score
 * of -1 with the key "sil" means no voice was heard).
 */
public class RecResultModel {

    public int type;
    public String key;

    /**
     * isTop marks the best candidate; every candidate has the same form.
     */
    public static RecResultModel parse(String sentence, boolean isTop) {
        String[] parts = sentence.trim().split(" ");
        RecResultModel model = new RecResultModel();
        model.type = Integer.parseInt(parts[0]);
        model.key = parts[parts.length - 1];
        return model;
    }
}
