// Stand-in for the Paper 1.20.4 API, since no registry here serves it (see README).
package org.bukkit.inventory.meta;

import java.util.List;

public interface BookMeta extends ItemMeta {
    void addPage(String... pages);

    List<String> getPages();

    void setPages(List<String> pages);
}
