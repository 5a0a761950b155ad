package unnamed;

import static org.junit.Assert.*;

import java.util.*;
import org.junit.Test;

public class DataBindingTest {

    enum Mode { ON, OFF, AUTO }

    // "a", "i" and "q" all hash to bucket 1 of the 8 buckets that three names get
    enum Letter { a, i, q }

    public static class Custom extends EnumNamingPolicy {
        static int made;

        public Custom() {
            made++;
        }
    }

    static String write(ObjectItem o, WriteContext provider) {
        JsonOutput g = new JsonOutput();
        o.serialize(g, provider);
        return g.toString();
    }

    static EnumResolver resolver(EnumAnnotationReader r, MapperOption... options) {
        return EnumResolver.create(new ResolverConfig(r, options), Mode.class);
    }

    @Test
    public void objectKeepsInsertionOrderAndWritesJson() {
        ObjectItem o = new ObjectItem(new Owner());
        assertTrue(o.isEmpty());
        o.putString("b", "q\"");
        assertNull(o.put("a", new ArrayItem(o.owner)));
        o.putString("n", null);
        assertEquals(TextItem.valueOf("q\""), o.put("b", TextItem.valueOf("z")));
        o.set("c", null);
        assertSame(NullItem.instance, o.get("n"));
        assertEquals("b", ((Map.Entry) o.fields().next()).getKey());
        assertEquals(TextItem.valueOf("z"), o.elements().next());
        assertEquals("{\"b\":\"z\",\"a\":[],\"n\":null,\"c\":null}", write(o, null));
        ObjectItem p = new ObjectItem(null);
        p.put("c", null);
        p.set("a", new ArrayItem(null));
        p.putString("b", "z");
        p.putString("n", null);
        assertEquals(o, p);
        assertEquals(o.hashCode(), p.hashCode());
        p.putString("x", "\n");
        JsonOutput g = new JsonOutput();
        p.serializeWithType(g, null, new TypeIdWriter(TypeInclusion.PROPERTY, "@type", "T"));
        assertEquals("{\"@type\":\"T\",\"c\":null,\"a\":[],\"b\":\"z\",\"n\":null,\"x\":\"\\u000a\"}", g.toString());
    }

    @Test
    public void emptyArraysAndNullsLeftOutWhenTheirFeatureIsOff() {
        ObjectItem o = new ObjectItem(null);
        o.put("e", new ArrayItem(null));
        ArrayItem full = new ArrayItem(null);
        full.items.add(NullItem.instance);
        o.put("f", full);
        o.put("n", null);
        WriteContext off = new WriteContext(new WriteConfig(new FeatureSet()));
        assertEquals("{\"f\":[null]}", write(o, off));
        WriteContext arrays = new WriteContext(new WriteConfig(new FeatureSet(), WriteFeature.WRITE_EMPTY_JSON_ARRAYS));
        assertEquals("{\"e\":[],\"f\":[null]}", write(o, arrays));
        WriteContext on = new WriteContext(new WriteConfig(new FeatureSet(PropertyFeature.WRITE_NULL_PROPERTIES),
                WriteFeature.WRITE_EMPTY_JSON_ARRAYS));
        assertEquals("{\"e\":[],\"f\":[null],\"n\":null}", write(o, on));
        JsonOutput g = new JsonOutput();
        o.serializeWithType(g, off, new TypeIdWriter(TypeInclusion.WRAPPER_ARRAY, "@type", "T"));
        assertEquals("[\"T\",{\"f\":[null]}]", g.toString());
    }

    @Test
    public void enumResolverFindsNamesAliasesAndDefault() {
        EnumAnnotationReader r = new EnumAnnotationReader();
        r.aliases.put(Mode.AUTO, new String[] {"auto", "A"});
        r.defaults.put(Mode.class, Mode.OFF);
        EnumResolver res = resolver(r);
        assertSame(Mode.AUTO, res.findEnum("A"));
        assertSame(Mode.ON, res.findEnum("ON"));
        assertSame(Mode.OFF, res.defaultValue);
        NameLookupTable table = res.toLookupTable();
        for (String name : res.nameMap.keySet()) {
            assertSame(res.nameMap.get(name), table.find(name));
        }
        try {
            EnumResolver.create(new ResolverConfig(r), String.class);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("No enum constants for class java.lang.String", e.getMessage());
        }
    }

    @Test
    public void namesBeatAliasesAndSharedAliasGoesToHighestIndex() {
        EnumAnnotationReader r = new EnumAnnotationReader();
        r.aliases.put(Mode.ON, new String[] {"OFF", "x"});
        r.aliases.put(Mode.AUTO, new String[] {"x"});
        EnumResolver res = resolver(r);
        assertSame(Mode.OFF, res.findEnum("OFF"));
        assertSame(Mode.AUTO, res.findEnum("x"));
    }

    @Test
    public void caseIgnoredOnlyWithOptionAndAfterExactMatch() {
        EnumAnnotationReader r = new EnumAnnotationReader();
        r.aliases.put(Mode.OFF, new String[] {"on"});
        EnumResolver loose = resolver(r, MapperOption.ACCEPT_CASE_INSENSITIVE_ENUMS);
        assertNull(resolver(r).findEnum("auto"));
        assertSame(Mode.AUTO, loose.findEnum("auto"));
        assertSame(Mode.OFF, loose.findEnum("on"));
    }

    @Test
    public void collidingNamesTakeSecondaryPairThenSpill() {
        NameLookupTable table = EnumResolver.create(new ResolverConfig(new EnumAnnotationReader()), Letter.class)
                .toLookupTable();
        assertEquals(7, table.hashMask);
        assertEquals(2, table.spillCount);
        assertSame(Letter.a, table.find("a"));
        assertSame(Letter.i, table.find("i"));
        assertSame(Letter.q, table.find("q"));
        assertNull(table.find("y"));
        assertNull(NameLookupTable.EMPTY.find("a"));
    }

    @Test
    public void toMapKeepsLastValueOfRepeatedKey() {
        assertSame(EmptyMap.INSTANCE, MapBuilder.toMap(new ArrayList()));
        assertEquals(Collections.singletonMap("k", 1), MapBuilder.toMap(new ArrayList(List.of(new ValuePair("k", 1)))));
        ArrayList pairs = new ArrayList(List.of(new ValuePair("a", 1), new ValuePair("b", 2), new ValuePair("a", 3)));
        assertEquals("{a=3, b=2}", MapBuilder.toMap(pairs).toString());
        assertEquals(3, MapBuilder.initialCapacity(2));
        assertEquals(14, MapBuilder.initialCapacity(10));
        assertEquals(-1, MapBuilder.initialCapacity(-1));
        assertEquals(Integer.MAX_VALUE, MapBuilder.initialCapacity(1 << 30));
    }

    static Object make(Class type) {
        return TileUtils.findStandardCreator(type).create();
    }

    @Test
    public void standardCreatorsForExactTypesOnly() {
        assertEquals(ArrayList.class, make(ArrayList.class).getClass());
        assertNotSame(make(ArrayList.class), make(ArrayList.class));
        assertEquals(LinkedHashMap.class, make(LinkedHashMap.class).getClass());
        assertEquals(HashMap.class, make(HashMap.class).getClass());
        assertSame(Collections.EMPTY_LIST, make(Collections.EMPTY_LIST.getClass()));
        assertSame(Collections.EMPTY_SET, make(Collections.EMPTY_SET.getClass()));
        assertSame(Collections.EMPTY_MAP, make(Collections.EMPTY_MAP.getClass()));
        assertEquals(-1, ((SourceLocation) make(SourceLocation.class)).line);
        assertNull(TileUtils.findStandardCreator(LinkedList.class));
        assertNull(TileUtils.findStandardCreator(TreeMap.class));
        assertNull(TileUtils.findStandardCreator(String.class));
    }

    @Test
    public void namingStrategyCheck() {
        TileUtils.checkNamingStrategy(null, false);
        TileUtils.checkNamingStrategy(EnumNamingPolicy.class, false);
        TileUtils.checkNamingStrategy(Custom.class, false);
        assertEquals(1, Custom.made);
        try {
            TileUtils.checkNamingStrategy("x", false);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("AnnotationIntrospector returned EnumNamingStrategy definition of type `java.lang.String`;"
                    + " expected type `Class<EnumNamingStrategy>` instead", e.getMessage());
        }
        try {
            TileUtils.checkNamingStrategy(String.class, true);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Problem with AnnotationIntrospector returned Class `java.lang.String`;"
                    + " expected `Class<EnumNamingStrategy>`", e.getMessage());
        }
    }
}
