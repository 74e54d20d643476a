/*
 * Reads a JSON catalogue of themes from a raw resource and turns each entry into an Images_Model
 * with full image addresses. The same list then feeds two horizontal lists: one through
 * AdaptarPassword and one through AdaptarPattern.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.OnlineThemes;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.numberlock.pattern.lock.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Lists the online themes of the catalogue res/raw/online_themes.json: the password themes
 * (AdaptarPassword) and the pattern themes (AdaptarPattern). The catalogue's image addresses are
 * relative to the theme_base_url setting.
 */
public class OnlineThemesActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_themes);
        // Both adapters get the same list object.
        ArrayList<Images_Model> themes = readCatalogue();
        RecyclerView passwordThemes = findViewById(R.id.rv_password_themes);
        passwordThemes.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        passwordThemes.setAdapter(new AdaptarPassword(this, themes));
        RecyclerView patternThemes = findViewById(R.id.rv_pattern_themes);
        patternThemes.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        patternThemes.setAdapter(new AdaptarPattern(this, themes));
    }

    private ArrayList<Images_Model> readCatalogue() {
        ArrayList<Images_Model> themes = new ArrayList<>();
        String base = getString(R.string.theme_base_url);
        try (InputStream in = getResources().openRawResource(R.raw.online_themes);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JSONArray array = new JSONObject(scanner.next()).getJSONArray("themes");
            for (int i = 0; i < array.length(); i++) {
                JSONObject theme = array.getJSONObject(i);
                // Each theme object must have all seven keys, and each value gets the base
                // prepended. Example: base "B/" and "bg": "t1.png" give "B/t1.png".
                themes.add(new Images_Model(base + theme.getString("bg"), base + theme.getString("pattern"),
                        base + theme.getString("password"), base + theme.getString("select"),
                        base + theme.getString("unselect"), base + theme.getString("cancle"),
                        base + theme.getString("keyboard")));
            }
        } catch (IOException | JSONException e) {
            // A read or parse failure stops the loop but keeps the themes added so far. Example:
            // if the third theme lacks "keyboard", the screen shows themes one and two.
            e.printStackTrace();
        }
        return themes;
    }
}
