// Stand-in for the Bukkit API (stubs/), written from BattleRoyal's calls; not the real API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.AbstractConstruct;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;

/** YAML through SnakeYAML; an ItemStack is written as a "!ItemStack" map (type, amount, name, lore) and read back as one. */
public class YamlConfiguration extends FileConfiguration {
    /**
     * Items are written here as a tagged map of type, amount, name and lore only, unlike Bukkit,
     * which serializes them with a "==" class key and their full meta.
     */
    private static final Tag ITEM = new Tag("!ItemStack");

    private static Yaml yaml() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Representer representer = new Representer(options) {{
            representers.put(ItemStack.class, data -> {
                ItemStack item = (ItemStack) data;
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("type", item.getType().name());
                map.put("amount", item.getAmount());
                ItemMeta meta = item.hasItemMeta() ? item.getItemMeta() : null;
                if (meta != null && meta.getDisplayName() != null) map.put("name", meta.getDisplayName());
                if (meta != null && meta.getLore() != null) map.put("lore", meta.getLore());
                return representMapping(ITEM, map, DumperOptions.FlowStyle.BLOCK);
            });
        }};
        Constructor constructor = new Constructor(new LoaderOptions()) {{
            yamlConstructors.put(ITEM, new AbstractConstruct() {
                @Override
                @SuppressWarnings("unchecked")
                public Object construct(Node node) {
                    Map<Object, Object> map = constructMapping((MappingNode) node);
                    ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")), (Integer) map.get("amount"));
                    if (map.containsKey("name") || map.containsKey("lore")) {
                        ItemMeta meta = item.getItemMeta();
                        meta.setDisplayName((String) map.get("name"));
                        meta.setLore((List<String>) map.get("lore"));
                        item.setItemMeta(meta);
                    }
                    return item;
                }
            });
        }};
        return new Yaml(constructor, representer, options);
    }

    /** A file that is missing or can't be read gives an empty configuration. */
    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            // Malformed YAML throws from here, while Bukkit logs it and returns the empty
            // configuration.
            Object data = yaml().load(reader);
            if (data instanceof Map) config.map.putAll((Map<String, Object>) data);
        } catch (IOException e) {}
        return config;
    }

    /**
     * Parent folders are not created here, unlike Bukkit's save.
     */
    @Override
    public void save(File file) throws IOException { Files.writeString(file.toPath(), yaml().dump(map), StandardCharsets.UTF_8); }
}
