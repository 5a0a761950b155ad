package unnamed;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Object that encapsulates mapping between Enum instances and the
 * names used to look them up.
 */
public final class EnumResolver
    implements Serializable
{
    /**
     * Class of enum instances this object handles
     */
    public final Class<?> enumType;

    public final Enum<?>[] constants;

    public final HashMap<String,? extends Enum<?>> nameMap;

    /**
     * Default value found for the enum type
     */
    public final Enum<?> defaultValue;

    public final boolean caseInsensitive;

    public final boolean useIndex;

    public EnumResolver(Class<?> enumClass, Enum<?>[] enumValues,
                HashMap<String,? extends Enum<?>> map,
                Enum<?> defaultValue, boolean caseInsensitive, boolean useIndex)
    {
        enumType = enumClass;
        constants = enumValues;
        nameMap = map;
        this.defaultValue = defaultValue;
        this.caseInsensitive = caseInsensitive;
        this.useIndex = useIndex;
    }

    /**
     * Factory method for constructing resolver that maps between
     * Enum instances and external names
     * (Strings).
     */
    public static EnumResolver create(ResolverConfig config, Class<?> enumCls)
    {
        final EnumAnnotationReader introspector = config.getIntrospector();
        boolean caseInsensitive = config.isEnabled(MapperOption.ACCEPT_CASE_INSENSITIVE_ENUMS);
        Enum<?>[] values = enumConstants(enumCls);

        // Mappings from Strings to Enums
        final HashMap<String,Enum<?>> lookupMap  = new HashMap<String,Enum<?>>();
        final String[][] aliasList = new String[values.length][];
        introspector.findAliases(enumCls,
                values, aliasList);
        // Walks constants from last to first. Names use put, so a name always beats an alias, and
        // for a duplicate name the lowest index wins. For an alias shared by several constants the
        // highest index wins.
        for (int i = values.length; --i >= 0; ) {
            Enum<?> e = values[i];
            lookupMap.put(e.toString(), e);
            // aliases never replace a name already mapped
            String[] aliases = aliasList[i];
            if (aliases != null) {
                for (String alias : aliases) {
                    lookupMap.putIfAbsent(alias, e);
                }
            }
        }
      
        // Resolvers from this factory never use the index; case insensitivity follows
        // ACCEPT_CASE_INSENSITIVE_ENUMS.
        return new EnumResolver(enumCls, values,
                lookupMap, introspector.findDefaultValue(enumCls),
                caseInsensitive, false);
    }

    public static Enum<?>[] enumConstants(Class<?> enumCls) {
        Enum<?>[] values = (Enum<?>[]) enumCls.getEnumConstants();
        if (values == null) { // not an enum
            Failures.reportInvalid("No enum constants for class "+enumCls.getName());
        }
        return values;
    }

  
    /**
     * Builds a compact open-addressing lookup table from the name map:
     * a primary area, a secondary area half its size and spill-over slots
     * at the end, all holding key/value pairs.
     */
    public final NameLookupTable toLookupTable()
    {
        if (nameMap.isEmpty()) {
            return NameLookupTable.EMPTY;
        }
        
        // Primary hash area size: a power of two, at least 8
        int size = nameMap.size();
        // Example: 20 names need 25, so hashSize becomes 32. Up to 5 names use 8, and up to 12 use
        // 16.
        int hashSize;
        if (size <= 5) {
            hashSize = 8;
        } else if (size <= 12) {
            hashSize = 16;
        } else {
            int needed = size + (size >> 2);
            for (hashSize = 32; hashSize < needed; hashSize += hashSize) { }
        }
        int hashMask = hashSize-1;
        // Primary area plus a secondary area half its size, two array slots per pair: 32 gives 48
        // pairs, or 96 slots.
        int allocSize = hashSize + (hashSize>>1);
        Object[] buckets = new Object[allocSize*2];
        int spillCount = 0;

        for (Map.Entry<String,? extends Enum<?>> entry : nameMap.entrySet()) {
            String key = entry.getKey();
            // Null keys are left out of the table.
            if (key == null) {
                continue;
            }
            int bucketIndex = key.hashCode() & hashMask;

            int offset = bucketIndex << 1;
            if (buckets[offset] != null) { // collision
                // Two adjacent buckets share one secondary pair: with 32, buckets 10 and 11 both
                // use pair 37, at offset 74.
                offset = (hashSize + (bucketIndex>>1)) << 1;
                if (buckets[offset] != null) {
                    // Spill pairs follow the secondary area in insertion order. The array grows by
                    // 4 slots whenever the next spill pair would start past its end.
                    offset = (allocSize << 1) + spillCount;
                    spillCount += 2;
                    if (offset >= buckets.length) {
                        buckets = Arrays.copyOf(buckets, buckets.length+4);
                    }
                }
            }
            buckets[offset] = key;
            buckets[offset+1] = entry.getValue();
        }
        // spillCount counts spill slots, two per pair.
        return new NameLookupTable(hashMask, spillCount, buckets);
    }

    public final Enum<?> findEnum(String key) {
        Enum<?> value = nameMap.get(key);
        // Exact match comes first. The linear case-insensitive scan runs only on a miss and needs
        // a non-null key. When several case variants exist, the first one in HashMap order wins.
        if (value == null && caseInsensitive) {
            for (Map.Entry<String, ? extends Enum<?>> entry : nameMap.entrySet()) {
                if (key.equalsIgnoreCase(entry.getKey())) {
                    return entry.getValue();
                }
            }
            return null;
        }
        return value;
    }
}
