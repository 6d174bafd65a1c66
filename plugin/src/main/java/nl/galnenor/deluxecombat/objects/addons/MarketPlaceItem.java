/*
 * Splits one semicolon-separated store line by position into fixed fields, which the getters only
 * read back. A field can't contain ";". A line with fewer than nine fields throws
 * ArrayIndexOutOfBoundsException, and an unknown material name makes valueOf throw
 * IllegalArgumentException.
 */
package nl.galnenor.deluxecombat.objects.addons;

import java.util.Arrays;
import java.util.List;

import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;

/**
 * One entry of the "addons" list served at ADDON_STORE_URL, written as
 * "internalName;name;version;author;description;MATERIAL;verified;jarUrl;versions" where versions
 * is a comma list of version parts (e.g. "1.19,1.20") or "ALL".
 */
public class MarketPlaceItem {

    private final String internal_name, name, version, author, description, url;
    private final XMaterial material;
    private final boolean verified;
    private final List<String> supported_versions;

    public MarketPlaceItem(String raw) {
        String[] p = raw.split(";");
        this.internal_name = p[0];
        this.name = p[1];
        this.version = p[2];
        this.author = p[3];
        this.description = p[4];
        this.material = XMaterial.valueOf(p[5]);
        // Only "true" (in any case) counts as verified. Any other text is false.
        this.verified = Boolean.parseBoolean(p[6]);
        this.url = p[7];
        // "1.19,1.20" gives ["1.19", "1.20"], and "ALL" gives a one-element list. Arrays.asList is
        // fixed-size, so adding or removing throws.
        this.supported_versions = Arrays.asList(p[8].split(","));
    }

    public String getInternalName() {
        return internal_name;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    public XMaterial getMaterial() {
        return material;
    }

    public boolean isVerified() {
        return verified;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getSupportedVersions() {
        return supported_versions;
    }
}
