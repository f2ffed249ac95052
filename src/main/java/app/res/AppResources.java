/*
 * Groups fixed integer constants and integer arrays into static nested holder classes, with no
 * methods and nothing computed at run time. Attrs holds 205 small non-negative int constants, all
 * between 0 and 124, next to 42 int arrays; every other nested class holds hexadecimal int
 * constants that share one upper 16-bit prefix per class. Callers read the fields directly, so the
 * only coupling is among the values themselves: every Attributes value also appears in
 * styleable15, and every Attrs number is below 125, the length of that array. All scalar fields
 * are compile-time constants, so javac copies their values into any class that uses them, and a
 * change here takes effect there only after those classes are recompiled.
 */
package app.res;

/**
 * Final with no declared constructor, so Java supplies a public no-argument one; an instance would
 * carry no state, since every member is static and reached through the class name, for example
 * AppResources.Attrs.attr42.
 */
public final class AppResources {

    /**
     * Mixes two kinds of member: int constants from 0 to 124 with many repeats, and int arrays.
     * The constants have the range of array positions: the largest, 124, is exactly the last valid
     * position of styleable15, so each of them can be read from that array without going out of
     * bounds.
     */
    public static final class Attrs {
        /**
         * Equal values stay independent: attr1, attr3 and attr4 are all 0, and 0 occurs more than
         * twenty times in this class, so a value alone does not show which array it goes with, and
         * changing one constant leaves the others untouched.
         */
        public static final int attr1 = 0;
        public static final int attr2 = 1;
        public static final int attr3 = 0;
        public static final int attr4 = 0;
        public static final int attr5 = 3;
        public static final int attr6 = 8;
        public static final int attr7 = 9;
        public static final int attr8 = 12;
        public static final int attr9 = 10;
        public static final int attr10 = 11;
        /**
         * 120 is too large for any array here except styleable15 (125 entries); read there, it
         * selects 0x7f030117, the first value on the initializer line that holds positions 120 to
         * 123.
         */
        public static final int attr11 = 120;
        public static final int attr12 = 6;
        public static final int attr13 = 117;
        public static final int attr14 = 14;
        public static final int attr15 = 122;
        public static final int attr16 = 121;
        public static final int attr17 = 0;
        public static final int attr18 = 5;
        public static final int attr19 = 4;
        /**
         * 28 is the last valid position of styleable1, which has 29 entries: styleable1[28] is
         * 0x7f030106, while styleable1[29] would throw ArrayIndexOutOfBoundsException.
         */
        public static final int attr20 = 28;
        public static final int attr21 = 16;
        public static final int attr22 = 0;
        public static final int attr23 = 1;
        public static final int attr24 = 13;
        public static final int attr25 = 2;
        public static final int attr26 = 3;
        public static final int attr27 = 13;
        public static final int attr28 = 15;
        public static final int attr29 = 3;
        public static final int attr30 = 5;
        public static final int attr31 = 4;
        public static final int attr32 = 5;
        public static final int attr33 = 2;
        public static final int attr34 = 1;
        public static final int attr35 = 4;
        public static final int attr36 = 0;
        public static final int attr37 = 7;
        public static final int attr38 = 1;
        public static final int attr39 = 2;
        /**
         * 123 and the 124 two lines below are neighbouring positions in styleable15, holding
         * 0x7f03011a and 0x7f03011b.
         */
        public static final int attr40 = 123;
        public static final int attr41 = 3;
        /**
         * 124 is the largest value in this class and the last position of styleable15, so removing
         * any entry from that array would push this position out of range.
         */
        public static final int attr42 = 124;
        public static final int attr43 = 0;
        public static final int attr44 = 17;
        public static final int attr45 = 0;
        public static final int attr46 = 12;
        public static final int attr47 = 1;
        public static final int attr48 = 1;
        public static final int attr49 = 3;
        public static final int attr50 = 1;
        public static final int attr51 = 0;
        public static final int attr52 = 0;
        public static final int attr53 = 2;
        public static final int attr54 = 3;
        public static final int attr55 = 3;
        public static final int attr56 = 1;
        public static final int attr57 = 0;
        public static final int attr58 = 14;
        public static final int attr59 = 5;
        public static final int attr60 = 3;
        public static final int attr61 = 1;
        public static final int attr62 = 8;
        public static final int attr63 = 2;
        public static final int attr64 = 9;
        public static final int attr65 = 0;
        public static final int attr66 = 4;
        public static final int attr67 = 4;
        public static final int attr68 = 6;
        public static final int attr69 = 8;
        public static final int attr70 = 7;
        public static final int attr71 = 13;
        public static final int attr72 = 15;
        public static final int attr73 = 14;
        public static final int attr74 = 10;
        public static final int attr75 = 10;
        public static final int attr76 = 1;
        public static final int attr77 = 5;
        public static final int attr78 = 9;
        public static final int attr79 = 5;
        public static final int attr80 = 11;
        public static final int attr81 = 12;
        public static final int attr82 = 11;
        public static final int attr83 = 4;
        public static final int attr84 = 6;
        public static final int attr85 = 2;
        public static final int attr86 = 11;
        public static final int attr87 = 22;
        public static final int attr88 = 3;
        public static final int attr89 = 27;
        public static final int attr90 = 0;
        public static final int attr91 = 15;
        public static final int attr92 = 3;
        public static final int attr93 = 9;
        public static final int attr94 = 12;
        public static final int attr95 = 17;
        public static final int attr96 = 4;
        public static final int attr97 = 2;
        public static final int attr98 = 7;
        public static final int attr99 = 4;
        public static final int attr100 = 26;
        public static final int attr101 = 7;
        public static final int attr102 = 8;
        public static final int attr103 = 10;
        public static final int attr104 = 13;
        public static final int attr105 = 5;
        public static final int attr106 = 6;
        public static final int attr107 = 1;
        public static final int attr108 = 2;
        public static final int attr109 = 0;
        public static final int attr110 = 1;
        public static final int attr111 = 3;
        public static final int attr112 = 2;
        public static final int attr113 = 14;
        public static final int attr114 = 11;
        public static final int attr115 = 16;
        public static final int attr116 = 13;
        public static final int attr117 = 9;
        public static final int attr118 = 12;
        public static final int attr119 = 1;
        public static final int attr120 = 18;
        public static final int attr121 = 10;
        public static final int attr122 = 15;
        public static final int attr123 = 2;
        public static final int attr124 = 13;
        public static final int attr125 = 17;
        public static final int attr126 = 14;
        public static final int attr127 = 14;
        public static final int attr128 = 18;
        public static final int attr129 = 3;
        public static final int attr130 = 17;
        public static final int attr131 = 19;
        public static final int attr132 = 20;
        public static final int attr133 = 15;
        public static final int attr134 = 21;
        public static final int attr135 = 18;
        public static final int attr136 = 6;
        public static final int attr137 = 16;
        public static final int attr138 = 5;
        public static final int attr139 = 19;
        public static final int attr140 = 0;
        public static final int attr141 = 0;
        public static final int attr142 = 12;
        public static final int attr143 = 1;
        public static final int attr144 = 0;
        public static final int attr145 = 22;
        public static final int attr146 = 20;
        public static final int attr147 = 8;
        public static final int attr148 = 23;
        public static final int attr149 = 22;
        public static final int attr150 = 21;
        public static final int attr151 = 0;
        public static final int attr152 = 2;
        public static final int attr153 = 25;
        public static final int attr154 = 26;
        public static final int attr155 = 28;
        public static final int attr156 = 5;
        public static final int attr157 = 25;
        public static final int attr158 = 27;
        public static final int attr159 = 4;
        public static final int attr160 = 3;
        public static final int attr161 = 6;
        public static final int attr162 = 1;
        public static final int attr163 = 2;
        public static final int attr164 = 7;
        public static final int attr165 = 5;
        public static final int attr166 = 3;
        public static final int attr167 = 24;
        public static final int attr168 = 10;
        public static final int attr169 = 2;
        public static final int attr170 = 7;
        public static final int attr171 = 1;
        public static final int attr172 = 4;
        public static final int attr173 = 0;
        /**
         * 29 is one past the end of styleable1 but the last position of styleable39, which holds
         * 30 entries; the two arrays share values such as 0x7f03005b, yet at different positions
         * (3 in styleable1, 5 in styleable39).
         */
        public static final int attr174 = 29;
        public static final int attr175 = 2;
        public static final int attr176 = 115;
        public static final int attr177 = 1;
        public static final int attr178 = 4;
        public static final int attr179 = 114;
        /**
         * 84 in styleable15 selects 0x7f0300a8. With four values per initializer line, the line at
         * offset k from the first one starts at position 4k, so offset 21 covers positions 84 to
         * 87.
         */
        public static final int attr180 = 84;
        public static final int attr181 = 116;
        public static final int attr182 = 2;
        public static final int attr183 = 0;
        public static final int attr184 = 7;
        public static final int attr185 = 8;
        public static final int attr186 = 3;
        public static final int attr187 = 1;
        public static final int attr188 = 0;
        public static final int attr189 = 0;
        public static final int attr190 = 0;
        public static final int attr191 = 0;
        public static final int attr192 = 20;
        public static final int attr193 = 1;
        public static final int attr194 = 2;
        public static final int attr195 = 2;
        public static final int attr196 = 1;
        public static final int attr197 = 0;
        public static final int attr198 = 3;
        public static final int attr199 = 4;
        public static final int attr200 = 5;
        public static final int attr201 = 119;
        public static final int attr202 = 2;
        public static final int attr203 = 6;
        public static final int attr204 = 118;
        /**
         * Last of the scalar constants; the arrays below are not compile-time constants, so code
         * that uses them reads the live array object at run time instead of a copied value.
         */
        public static final int attr205 = 7;

        /**
         * Every non-empty array in this class is in strictly ascending numeric order with no
         * repeats, so values whose upper byte is 0x01 always come before those with 0x7f. Code
         * that reads an array by position depends on that order: inserting a value shifts every
         * later position by one, and any number used as a position past that point would then
         * select a different value.
         */
        public static final int styleable1[] = {
                0x7f030031, 0x7f030032, 0x7f030033, 0x7f03005b,
                0x7f03005c, 0x7f03005d, 0x7f03005e, 0x7f03005f,
                0x7f030060, 0x7f030062, 0x7f030067, 0x7f030068,
                0x7f03007b, 0x7f03008b, 0x7f03008c, 0x7f03008d,
                0x7f03008e, 0x7f03008f, 0x7f030096, 0x7f030099,
                0x7f0300ac, 0x7f0300b4, 0x7f0300bf, 0x7f0300c2,
                0x7f0300c3, 0x7f0300de, 0x7f0300e1, 0x7f0300fd,
                0x7f030106
        };
        /**
         * Single entry, so position 0 is the only valid one; the same value also opens
         * styleable25.
         */
        public static final int styleable2[] = {
                0x010100b3
        };
        public static final int styleable3[] = {
                0x0101013f
        };
        /**
         * Empty array of length 0: any read by position throws ArrayIndexOutOfBoundsException, and
         * a loop over it runs zero times.
         */
        public static final int styleable4[] = {
        };
        /**
         * Five of these six values also appear in styleable1, but at other positions: 0x7f03008b
         * is position 13 there and 3 here. Only 0x7f03004a is not in styleable1.
         */
        public static final int styleable5[] = {
                0x7f030031, 0x7f030032, 0x7f03004a, 0x7f03008b,
                0x7f0300e1, 0x7f030106
        };
        public static final int styleable6[] = {
                0x7f03007c, 0x7f030097
        };
        /**
         * One 0x01-prefixed value at position 0, then seven 0x7f-prefixed values at positions 1 to
         * 7.
         */
        public static final int styleable7[] = {
                0x010100f2, 0x7f03003f, 0x7f030040, 0x7f0300a1,
                0x7f0300a2, 0x7f0300b1, 0x7f0300d4, 0x7f0300d5
        };
        /**
         * Same six values in the same order as styleable35, but a separate array object, so
         * comparing the two with == gives false while Arrays.equals gives true.
         */
        public static final int styleable8[] = {
                0x0101011c, 0x01010194, 0x01010195, 0x01010196,
                0x0101030c, 0x0101030d
        };
        public static final int styleable9[] = {
                0x010100d0, 0x01010199
        };
        /**
         * Shares 0x01010199 with styleable9, where it is at position 1, and with styleable36,
         * where it is the only entry; here it is at position 0.
         */
        public static final int styleable10[] = {
                0x01010199, 0x01010449, 0x0101044a, 0x0101044b
        };
        public static final int styleable11[] = {
                0x01010119, 0x7f0300da, 0x7f0300fb, 0x7f0300fc
        };
        public static final int styleable12[] = {
                0x01010142, 0x7f0300f8, 0x7f0300f9, 0x7f0300fa
        };
        public static final int styleable13[] = {
                0x01010034, 0x0101016d, 0x0101016e, 0x0101016f,
                0x01010170, 0x01010392, 0x01010393
        };
        /**
         * 21 entries, positions 0 to 20; the four values 0x7f03007f, 0x7f030087, 0x7f0300e7 and
         * 0x7f0300f2 sit at positions 15, 16, 19 and 20 here and at 12 to 15 in styleable38.
         */
        public static final int styleable14[] = {
                0x01010034, 0x7f03002c, 0x7f03002d, 0x7f03002e,
                0x7f03002f, 0x7f030030, 0x7f03006c, 0x7f03006d,
                0x7f03006e, 0x7f03006f, 0x7f030071, 0x7f030072,
                0x7f030073, 0x7f030074, 0x7f03007d, 0x7f03007f,
                0x7f030087, 0x7f03009a, 0x7f03009c, 0x7f0300e7,
                0x7f0300f2
        };
        /**
         * Largest array: 125 entries, four per line with one on the last line, so positions run
         * from 0 to 124. It starts with two 0x01-prefixed values at positions 0 and 1, and all 40
         * Attributes constants are among its 0x7f-prefixed entries; for example, attribute1,
         * 0x7f030005, is at position 7.
         */
        public static final int styleable15[] = {
                0x01010057, 0x010100ae, 0x7f030000, 0x7f030001,
                0x7f030002, 0x7f030003, 0x7f030004, 0x7f030005,
                0x7f030006, 0x7f030007, 0x7f030008, 0x7f030009,
                0x7f03000a, 0x7f03000b, 0x7f03000c, 0x7f03000e,
                0x7f03000f, 0x7f030010, 0x7f030011, 0x7f030012,
                0x7f030013, 0x7f030014, 0x7f030015, 0x7f030016,
                0x7f030017, 0x7f030018, 0x7f030019, 0x7f03001a,
                0x7f03001b, 0x7f03001c, 0x7f03001d, 0x7f03001e,
                0x7f030021, 0x7f030022, 0x7f030023, 0x7f030024,
                0x7f030025, 0x7f03002b, 0x7f030037, 0x7f030038,
                0x7f030039, 0x7f03003a, 0x7f03003b, 0x7f03003c,
                0x7f030042, 0x7f030043, 0x7f030046, 0x7f030047,
                0x7f03004e, 0x7f03004f, 0x7f030050, 0x7f030051,
                0x7f030052, 0x7f030053, 0x7f030054, 0x7f030055,
                0x7f030056, 0x7f030058, 0x7f030061, 0x7f030064,
                0x7f030065, 0x7f030066, 0x7f030069, 0x7f03006b,
                0x7f030076, 0x7f030077, 0x7f030078, 0x7f030079,
                0x7f03007a, 0x7f03008d, 0x7f030095, 0x7f03009d,
                0x7f03009e, 0x7f03009f, 0x7f0300a0, 0x7f0300a3,
                0x7f0300a4, 0x7f0300a5, 0x7f0300a6, 0x7f0300a7,
                0x7f0300a8, 0x7f0300a9, 0x7f0300aa, 0x7f0300ab,
                0x7f0300bb, 0x7f0300bc, 0x7f0300bd, 0x7f0300be,
                0x7f0300c0, 0x7f0300c6, 0x7f0300c7, 0x7f0300c8,
                0x7f0300c9, 0x7f0300cd, 0x7f0300ce, 0x7f0300cf,
                0x7f0300d0, 0x7f0300d7, 0x7f0300d8, 0x7f0300e5,
                0x7f0300e8, 0x7f0300e9, 0x7f0300ea, 0x7f0300eb,
                0x7f0300ec, 0x7f0300ed, 0x7f0300ee, 0x7f0300ef,
                0x7f0300f0, 0x7f0300f1, 0x7f030107, 0x7f030108,
                0x7f030109, 0x7f03010a, 0x7f030110, 0x7f030112,
                0x7f030113, 0x7f030114, 0x7f030115, 0x7f030116,
                0x7f030117, 0x7f030118, 0x7f030119, 0x7f03011a,
                0x7f03011b
        };
        /**
         * Single entry; only position 0 is valid.
         */
        public static final int styleable16[] = {
                0x7f030026
        };
        public static final int styleable17[] = {
                0x010101a5, 0x0101031f, 0x7f030027
        };
        public static final int styleable18[] = {
                0x01010107, 0x7f03003d, 0x7f030044, 0x7f030045
        };
        public static final int styleable19[] = {
                0x7f030029, 0x7f03002a, 0x7f030036, 0x7f03004d,
                0x7f030070, 0x7f030089, 0x7f0300d6, 0x7f0300f4
        };
        /**
         * Six consecutive values, 0x7f030080 to 0x7f030085, with none skipped.
         */
        public static final int styleable20[] = {
                0x7f030080, 0x7f030081, 0x7f030082, 0x7f030083,
                0x7f030084, 0x7f030085
        };
        /**
         * Ten entries: five 0x01-prefixed values at positions 0 to 4, then five 0x7f-prefixed ones
         * at positions 5 to 9.
         */
        public static final int styleable21[] = {
                0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
                0x01010570, 0x7f03007e, 0x7f030086, 0x7f030087,
                0x7f030088, 0x7f03010f
        };
        public static final int styleable22[] = {
                0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2,
                0x010101a3, 0x010101a4, 0x01010201, 0x0101020b,
                0x01010510, 0x01010511, 0x01010512, 0x01010513
        };
        /**
         * Its first value, 0x010101a5, is also at position 0 of styleable17.
         */
        public static final int styleable23[] = {
                0x010101a5, 0x01010514
        };
        public static final int styleable24[] = {
                0x010100af, 0x010100c4, 0x01010126, 0x01010127,
                0x01010128, 0x7f030068, 0x7f03006a, 0x7f0300af,
                0x7f0300d2
        };
        /**
         * Four 0x01-prefixed values; the first, 0x010100b3, is the only entry of styleable2.
         */
        public static final int styleable25[] = {
                0x010100b3, 0x010100f4, 0x010100f5, 0x01010181
        };
        public static final int styleable26[] = {
                0x010102ac, 0x010102ad
        };
        /**
         * Five of these six values also appear in styleable28; 0x010101e0 is the one that does
         * not.
         */
        public static final int styleable27[] = {
                0x0101000e, 0x010100d0, 0x01010194, 0x010101de,
                0x010101df, 0x010101e0
        };
        /**
         * 23 entries: thirteen 0x01-prefixed values at positions 0 to 12, then ten 0x7f-prefixed
         * ones at positions 13 to 22.
         */
        public static final int styleable28[] = {
                0x01010002, 0x0101000e, 0x010100d0, 0x01010106,
                0x01010194, 0x010101de, 0x010101df, 0x010101e1,
                0x010101e2, 0x010101e3, 0x010101e4, 0x010101e5,
                0x0101026f, 0x7f03000d, 0x7f03001f, 0x7f030020,
                0x7f030028, 0x7f03005a, 0x7f030090, 0x7f030091,
                0x7f0300b5, 0x7f0300d1, 0x7f03010b
        };
        /**
         * Nine entries: seven 0x01-prefixed at positions 0 to 6 and two 0x7f-prefixed at 7 and 8;
         * the first value, 0x010100ae, is also at position 1 of styleable15.
         */
        public static final int styleable29[] = {
                0x010100ae, 0x0101012c, 0x0101012d, 0x0101012e,
                0x0101012f, 0x01010130, 0x01010131, 0x7f0300c1,
                0x7f0300dc
        };
        public static final int styleable30[] = {
                0x01010176, 0x010102c9, 0x7f0300b6
        };
        public static final int styleable31[] = {
                0x7f0300db
        };
        public static final int styleable32[] = {
                0x7f0300b7, 0x7f0300ba
        };
        /**
         * 17 entries; the lone value on the last line, 0x7f030111, is at position 16.
         */
        public static final int styleable33[] = {
                0x010100da, 0x0101011f, 0x01010220, 0x01010264,
                0x7f030049, 0x7f030059, 0x7f030063, 0x7f03008a,
                0x7f030092, 0x7f03009b, 0x7f0300c4, 0x7f0300c5,
                0x7f0300cb, 0x7f0300cc, 0x7f0300dd, 0x7f0300e2,
                0x7f030111
        };
        public static final int styleable34[] = {
                0x010100b2, 0x01010176, 0x0101017b, 0x01010262,
                0x7f0300bf
        };
        /**
         * Same contents as styleable8, but held in its own initializer, so editing one array's
         * values leaves the other as it was.
         */
        public static final int styleable35[] = {
                0x0101011c, 0x01010194, 0x01010195, 0x01010196,
                0x0101030c, 0x0101030d
        };
        /**
         * Single entry; only position 0 is valid.
         */
        public static final int styleable36[] = {
                0x01010199
        };
        /**
         * 14 entries: three 0x01-prefixed at positions 0 to 2, then eleven 0x7f-prefixed at 3 to
         * 13; 0x01010142 is also the first entry of styleable12.
         */
        public static final int styleable37[] = {
                0x01010124, 0x01010125, 0x01010142, 0x7f0300d3,
                0x7f0300d9, 0x7f0300e3, 0x7f0300e4, 0x7f0300e6,
                0x7f0300f5, 0x7f0300f6, 0x7f0300f7, 0x7f03010c,
                0x7f03010d, 0x7f03010e
        };
        /**
         * 16 entries on four full lines, so positions 0 to 15; the last four are the values shared
         * with styleable14.
         */
        public static final int styleable38[] = {
                0x01010095, 0x01010096, 0x01010097, 0x01010098,
                0x0101009a, 0x0101009b, 0x01010161, 0x01010162,
                0x01010163, 0x01010164, 0x010103ac, 0x01010585,
                0x7f03007f, 0x7f030087, 0x7f0300e7, 0x7f0300f2
        };
        /**
         * 30 entries: two 0x01-prefixed at positions 0 and 1, then 28 0x7f-prefixed values; the
         * run 0x7f03005b to 0x7f030060 sits at positions 5 to 10 here, against 3 to 8 in
         * styleable1.
         */
        public static final int styleable39[] = {
                0x010100af, 0x01010140, 0x7f03003e, 0x7f03004b,
                0x7f03004c, 0x7f03005b, 0x7f03005c, 0x7f03005d,
                0x7f03005e, 0x7f03005f, 0x7f030060, 0x7f0300ac,
                0x7f0300ad, 0x7f0300ae, 0x7f0300b0, 0x7f0300b2,
                0x7f0300b3, 0x7f0300bf, 0x7f0300de, 0x7f0300df,
                0x7f0300e0, 0x7f0300fd, 0x7f0300fe, 0x7f0300ff,
                0x7f030100, 0x7f030101, 0x7f030102, 0x7f030103,
                0x7f030104, 0x7f030105
        };
        /**
         * Five entries; 0x010100da at position 1 is also the first entry of styleable33.
         */
        public static final int styleable40[] = {
                0x01010000, 0x010100da, 0x7f0300b8, 0x7f0300b9,
                0x7f0300f3
        };
        public static final int styleable41[] = {
                0x010100d4, 0x7f030034, 0x7f030035
        };
        /**
         * Last array: three 0x01-prefixed values at positions 0 to 2.
         */
        public static final int styleable42[] = {
                0x010100d0, 0x010100f2, 0x010100f3
        };
    }

    /**
     * Four constants that share the upper 16 bits 0x7f0f. Each nested class from here on has its
     * own shared prefix: Strings 0x7f0f, Aux 0x7f0e, Layouts 0x7f0c, Drawables 0x7f09, Dimens
     * 0x7f07, Colors 0x7f06, Ids 0x7f05, Integers 0x7f04 and Attributes 0x7f03.
     */
    public static final class Strings {
        public static final int string1 = 0x7f0f0103;
        public static final int string2 = 0x7f0f0004;
        public static final int string3 = 0x7f0f00f6;
        public static final int string4 = 0x7f0f0102;
    }

    /**
     * Fourteen constants whose lower halves lie between 0x0001 and 0x0015 and are not in
     * declaration order.
     */
    public static final class Aux {
        public static final int item1 = 0x7f0e0004;
        public static final int item2 = 0x7f0e000c;
        public static final int item3 = 0x7f0e0001;
        public static final int item4 = 0x7f0e0015;
        public static final int item5 = 0x7f0e0011;
        public static final int item6 = 0x7f0e0009;
        public static final int item7 = 0x7f0e000f;
        public static final int item8 = 0x7f0e000d;
        public static final int item9 = 0x7f0e0010;
        public static final int item10 = 0x7f0e0005;
        public static final int item11 = 0x7f0e0008;
        public static final int item12 = 0x7f0e000e;
        public static final int item13 = 0x7f0e000b;
        public static final int item14 = 0x7f0e000a;
    }

    /**
     * 22 constants with distinct lower halves, from 0x0000 (layout17) to 0x0027 (layout5);
     * ordering them by name and ordering them by value give different sequences.
     */
    public static final class Layouts {

        public static final int layout1 = 0x7f0c0005;
        public static final int layout2 = 0x7f0c0019;
        public static final int layout3 = 0x7f0c0015;
        public static final int layout4 = 0x7f0c0007;
        public static final int layout5 = 0x7f0c0027;
        public static final int layout6 = 0x7f0c0006;
        public static final int layout7 = 0x7f0c0010;
        public static final int layout8 = 0x7f0c001b;
        public static final int layout9 = 0x7f0c0011;
        public static final int layout10 = 0x7f0c0002;
        public static final int layout11 = 0x7f0c000f;
        public static final int layout12 = 0x7f0c000d;
        public static final int layout13 = 0x7f0c0013;
        public static final int layout14 = 0x7f0c0018;
        public static final int layout15 = 0x7f0c0017;
        public static final int layout16 = 0x7f0c0003;
        public static final int layout17 = 0x7f0c0000;
        public static final int layout18 = 0x7f0c000c;
        public static final int layout19 = 0x7f0c0016;
        public static final int layout20 = 0x7f0c000e;
        public static final int layout21 = 0x7f0c000b;
        public static final int layout22 = 0x7f0c0012;
    }

    /**
     * 48 constants whose lower halves lie between 0x0027 (drawable33) and 0x00a9 (drawable31).
     */
    public static final class Drawables {
        public static final int drawable1 = 0x7f090028;
        public static final int drawable2 = 0x7f090054;
        public static final int drawable3 = 0x7f090051;
        public static final int drawable4 = 0x7f090059;
        public static final int drawable5 = 0x7f09002f;
        public static final int drawable6 = 0x7f09006b;
        public static final int drawable7 = 0x7f090060;
        public static final int drawable8 = 0x7f090076;
        public static final int drawable9 = 0x7f09002d;
        public static final int drawable10 = 0x7f090044;
        public static final int drawable11 = 0x7f09005c;
        public static final int drawable12 = 0x7f09007e;
        public static final int drawable13 = 0x7f09007f;
        public static final int drawable14 = 0x7f09003d;
        public static final int drawable15 = 0x7f09002c;
        public static final int drawable16 = 0x7f09004c;
        public static final int drawable17 = 0x7f090090;
        public static final int drawable18 = 0x7f090035;
        public static final int drawable19 = 0x7f090082;
        public static final int drawable20 = 0x7f0900a3;
        public static final int drawable21 = 0x7f09007d;
        public static final int drawable22 = 0x7f09004b;
        public static final int drawable23 = 0x7f09004e;
        public static final int drawable24 = 0x7f090067;
        public static final int drawable25 = 0x7f0900a2;
        public static final int drawable26 = 0x7f0900a5;
        public static final int drawable27 = 0x7f090096;
        public static final int drawable28 = 0x7f090095;
        public static final int drawable29 = 0x7f090056;
        public static final int drawable30 = 0x7f090086;
        public static final int drawable31 = 0x7f0900a9;
        public static final int drawable32 = 0x7f090029;
        public static final int drawable33 = 0x7f090027;
        public static final int drawable34 = 0x7f0900a6;
        public static final int drawable35 = 0x7f090084;
        public static final int drawable36 = 0x7f090087;
        public static final int drawable37 = 0x7f090039;
        public static final int drawable38 = 0x7f090083;
        public static final int drawable39 = 0x7f0900a7;
        public static final int drawable40 = 0x7f090050;
        public static final int drawable41 = 0x7f090085;
        public static final int drawable42 = 0x7f090089;
        public static final int drawable43 = 0x7f09008f;
        public static final int drawable44 = 0x7f090036;
        public static final int drawable45 = 0x7f09008b;
        public static final int drawable46 = 0x7f090088;
        public static final int drawable47 = 0x7f090033;
        public static final int drawable48 = 0x7f09004d;
    }

    /**
     * 46 constants whose lower halves run from 0x0000 (dimen15) to 0x0054 (dimen37).
     */
    public static final class Dimens {
        public static final int dimen1 = 0x7f070002;
        public static final int dimen2 = 0x7f07001b;
        public static final int dimen3 = 0x7f07001d;
        public static final int dimen4 = 0x7f070038;
        public static final int dimen5 = 0x7f07000f;
        public static final int dimen6 = 0x7f07002b;
        public static final int dimen7 = 0x7f070036;
        public static final int dimen8 = 0x7f070040;
        public static final int dimen9 = 0x7f070003;
        public static final int dimen10 = 0x7f070018;
        public static final int dimen11 = 0x7f070039;
        public static final int dimen12 = 0x7f07003a;
        public static final int dimen13 = 0x7f070043;
        public static final int dimen14 = 0x7f070015;
        public static final int dimen15 = 0x7f070000;
        public static final int dimen16 = 0x7f070011;
        public static final int dimen17 = 0x7f07004d;
        public static final int dimen18 = 0x7f070010;
        public static final int dimen19 = 0x7f070041;
        public static final int dimen20 = 0x7f070051;
        public static final int dimen21 = 0x7f070042;
        public static final int dimen22 = 0x7f070014;
        public static final int dimen23 = 0x7f07001a;
        public static final int dimen24 = 0x7f070037;
        public static final int dimen25 = 0x7f070052;
        public static final int dimen26 = 0x7f070050;
        public static final int dimen27 = 0x7f070053;
        public static final int dimen28 = 0x7f07004f;
        public static final int dimen29 = 0x7f07001f;
        public static final int dimen30 = 0x7f070046;
        public static final int dimen31 = 0x7f070007;
        public static final int dimen32 = 0x7f070004;
        public static final int dimen33 = 0x7f070049;
        public static final int dimen34 = 0x7f070044;
        public static final int dimen35 = 0x7f070008;
        public static final int dimen36 = 0x7f070045;
        public static final int dimen37 = 0x7f070054;
        public static final int dimen38 = 0x7f07001e;
        public static final int dimen39 = 0x7f070047;
        public static final int dimen40 = 0x7f07004a;
        public static final int dimen41 = 0x7f07004e;
        public static final int dimen42 = 0x7f070009;
        public static final int dimen43 = 0x7f07004c;
        public static final int dimen44 = 0x7f07004b;
        public static final int dimen45 = 0x7f07000a;
        public static final int dimen46 = 0x7f070013;
    }

    /**
     * Twelve constants that share the 0x7f06 prefix.
     */
    public static final class Colors {
        public static final int color1 = 0x7f060017;
        public static final int color2 = 0x7f060037;
        public static final int color3 = 0x7f060009;
        public static final int color4 = 0x7f060016;
        public static final int color5 = 0x7f060074;
        public static final int color6 = 0x7f060036;
        public static final int color7 = 0x7f060029;
        public static final int color8 = 0x7f06000a;
        public static final int color9 = 0x7f06002a;
        public static final int color10 = 0x7f060071;
        public static final int color11 = 0x7f060070;
        public static final int color12 = 0x7f060073;
    }

    /**
     * Eight constants; id4, id3, id5, id2, id7 and id8 hold the six consecutive lower halves
     * 0x0013 to 0x0018, in that order.
     */
    public static final class Ids {
        public static final int id1 = 0x7f050005;
        public static final int id2 = 0x7f050016;
        public static final int id3 = 0x7f050014;
        public static final int id4 = 0x7f050013;
        public static final int id5 = 0x7f050015;
        public static final int id6 = 0x7f050006;
        public static final int id7 = 0x7f050017;
        public static final int id8 = 0x7f050018;
    }

    /**
     * One constant, the only member of this class.
     */
    public static final class Integers {
        public static final int integer1 = 0x7f040000;
    }

    /**
     * 40 constants with the same 0x7f03 prefix as the 0x7f-prefixed array entries in Attrs. Each
     * one is also an entry of styleable15, and because that array is ascending,
     * Arrays.binarySearch on it returns the entry's position.
     */
    public static final class Attributes {
        /**
         * attribute1 equals styleable15[7]; attribute2, 0x7f030042, is at position 44 there.
         */
        public static final int attribute1 = 0x7f030005;
        public static final int attribute2 = 0x7f030042;
        public static final int attribute3 = 0x7f030025;
        public static final int attribute4 = 0x7f030052;
        public static final int attribute5 = 0x7f03000c;
        public static final int attribute6 = 0x7f030058;
        public static final int attribute7 = 0x7f030050;
        public static final int attribute8 = 0x7f030095;
        public static final int attribute9 = 0x7f030006;
        public static final int attribute10 = 0x7f03001e;
        public static final int attribute11 = 0x7f030051;
        public static final int attribute12 = 0x7f030066;
        public static final int attribute13 = 0x7f030076;
        public static final int attribute14 = 0x7f03001d;
        public static final int attribute15 = 0x7f030003;
        public static final int attribute16 = 0x7f030024;
        public static final int attribute17 = 0x7f0300f1;
        public static final int attribute18 = 0x7f030008;
        public static final int attribute19 = 0x7f03007a;
        public static final int attribute20 = 0x7f0300a3;
        public static final int attribute21 = 0x7f030023;
        public static final int attribute22 = 0x7f030046;
        public static final int attribute23 = 0x7f030053;
        public static final int attribute24 = 0x7f03002b;
        public static final int attribute25 = 0x7f0300c6;
        public static final int attribute26 = 0x7f030002;
        public static final int attribute27 = 0x7f030007;
        public static final int attribute28 = 0x7f0300a4;
        public static final int attribute29 = 0x7f0300cd;
        public static final int attribute30 = 0x7f030017;
        public static final int attribute31 = 0x7f0300c7;
        public static final int attribute32 = 0x7f03004e;
        public static final int attribute33 = 0x7f0300bc;
        public static final int attribute34 = 0x7f0300ce;
        public static final int attribute35 = 0x7f030107;
        public static final int attribute36 = 0x7f030009;
        public static final int attribute37 = 0x7f0300d8;
        public static final int attribute38 = 0x7f030108;
        public static final int attribute39 = 0x7f03000a;
        /**
         * attribute40, 0x7f03001b, is at position 28 of styleable15, the first value on the eighth
         * line of that initializer.
         */
        public static final int attribute40 = 0x7f03001b;
    }

}
