/*
 * Loads one language's translation table from an asset JSON file and answers lookups from it,
 * falling back to the key itself. The table is chosen by Language's current language at init time,
 * so later locale changes are not picked up.
 */
package com.welvaren.base.plugin.base.init.resource;

import android.content.Context;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.utils.Ut;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The code's texts are the keys; their translations come from one asset file holding an object
 * per language.
 */
public class BaseLanguageUtils {
    private static final String ASSET_NAME = "base_language.json";
    private static JSONObject sTexts = new JSONObject();

    /**
     * Loads the current language's texts.
     */
    public static void init(Context context) {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(ASSET_NAME), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without newlines; JSON tolerates this, because between tokens
                // newlines are only whitespace.
                builder.append(line);
            }
            JSONObject texts = new JSONObject(builder.toString()).optJSONObject(Language.getCurrentLanguage());
            // A language missing from the file leaves an empty table, so every lookup returns its
            // key.
            sTexts = texts == null ? new JSONObject() : texts;
        } catch (Exception e) {
            // On a missing or broken file the previous table stays, which is empty on first init.
            Ut.logBaseException(e);
        }
    }

    /**
     * The current language's text for key, else the key.
     */
    public static String getValue(String key) {
        return sTexts.optString(key, key);
    }
}
