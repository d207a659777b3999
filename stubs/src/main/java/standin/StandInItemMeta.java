// Stand-in for the Paper 1.20.4 server, since no registry here serves one (see README): item meta, one class for plain items, books and maps.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.map.MapView;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class StandInItemMeta implements BookMeta, MapMeta {
    private String displayName;
    private List<String> lore;
    private List<String> pages = new ArrayList<>();
    private MapView mapView;
    private final Map<NamespacedKey, Object> data = new LinkedHashMap<>();
    /**
     * The type argument is ignored: values are stored as given, has is true for any type and get
     * casts without checking. Paper checks the stored value against the requested type in has and
     * get.
     */
    private final PersistentDataContainer container = new PersistentDataContainer() {
        @Override
        public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) {
            data.put(key, value);
        }

        @Override
        public <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type) {
            return data.containsKey(key);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type) {
            return (Z) data.get(key);
        }
    };

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public List<String> getLore() {
        // The stored list is returned directly, while Paper returns a copy.
        return lore;
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    @Override
    public void addPage(String... added) {
        Collections.addAll(pages, added);
    }

    @Override
    public List<String> getPages() {
        return new ArrayList<>(pages);
    }

    @Override
    public void setPages(List<String> pages) {
        this.pages = new ArrayList<>(pages);
    }

    @Override
    public void setMapView(MapView map) {
        mapView = map;
    }

    @Override
    public MapView getMapView() {
        return mapView;
    }

    @Override
    public StandInItemMeta clone() {
        StandInItemMeta copy = new StandInItemMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        copy.pages.addAll(pages);
        copy.mapView = mapView;
        copy.data.putAll(data);
        return copy;
    }

    @Override
    public String toString() {
        return "\"" + displayName + "\"" + (lore == null ? "" : " lore=" + lore) + (data.isEmpty() ? "" : " data=" + data)
                + (pages.isEmpty() ? "" : " pages=" + pages) + (mapView == null ? "" : " map");
    }
}
