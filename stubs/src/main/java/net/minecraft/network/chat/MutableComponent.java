// Stand-in for the host class net.minecraft.network.chat.MutableComponent: literal text, or a key
// resolved from the mod's lang file (the client's language, falling back to en_us, then the key).
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import net.minecraft.client.Minecraft;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class MutableComponent implements Component {
    private static final Map<String, Map<String, String>> LANGS = new HashMap<>();
    private final String text;
    private final String key;
    private final Object[] args;

    MutableComponent(String text, String key, Object... args) { this.text = text; this.key = key; this.args = args; }

    @Override
    public String getString() {
        if (key == null) return text;
        Minecraft mc = Minecraft.m_91087_();
        String code = mc == null ? "en_us" : mc.m_91102_().m_264236_();
        String value = lang(code).get(key);
        if (value == null) value = lang("en_us").get(key);
        // String.format can throw on a malformed pattern; the host falls back to the raw text
        // then.
        return value == null ? key : args.length == 0 ? value : String.format(value, args);
    }

    private static Map<String, String> lang(String code) {
        // Only this mod's own lang file is read; the host merges the lang files of every resource
        // pack.
        return LANGS.computeIfAbsent(code, c -> {
            try (InputStream in = MutableComponent.class.getClassLoader()
                    .getResourceAsStream("assets/lannono/lang/" + c + ".json")) {
                if (in == null) return Map.of();
                return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                        new TypeToken<Map<String, String>>() { }.getType());
            } catch (Exception e) {
                return Map.of();
            }
        });
    }

    @Override public String toString() { return getString(); }
}
