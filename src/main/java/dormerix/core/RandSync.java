/*
 * Hands out repeatable pseudo-random ints from a fixed table of 256 values instead of computing
 * them. Init fills the table and zeroes the state, and it must run before either nextInt, which
 * would otherwise index a null array. All state is static, so every caller shares one cursor: each
 * nextInt from anywhere advances it for all. A run that calls Init or Reset, sets the same start
 * value, then makes the same calls in the same order gets the same numbers. The start value is an
 * offset added to every table entry, and Reset rewinds only the cursor.
 */
package dormerix.core;

public class RandSync
{
    /**
     * Offset added to every returned table entry; zeroed by Init, kept by Reset. Any int is
     * accepted, so a large or negative offset can push sums past the int range, where they wrap.
     */
    protected static int    m_nStartValue = 0;
    /**
     * Position of the last entry handed out, kept in 0..255. The nextInt methods advance it before
     * reading, so after Init or Reset the next value comes from entry 1.
     */
    protected static int    m_nIndex      = 0;
    /**
     * Null until Init runs; holds 256 entries so that any cursor value 0..255 is a valid index.
     */
    protected static int[] m_arrValues   = null;
    
    /**
     * Calling it again rebuilds the same table and zeroes both the start value and the cursor, so
     * it also undoes any earlier SetStartValue.
     */
    public static void Init()
    {
        m_arrValues = new int[ 256 ];
        
        // Entry 0 is only reached on the 256th call after Init or Reset, when the cursor wraps
        // from 255 back to 0.
        m_arrValues[0x000] = 1622650073;
        m_arrValues[0x001] = 282475249;
        m_arrValues[0x002] = 16807;
        m_arrValues[0x003] = 470211272;
        m_arrValues[0x004] = 1144108930;
        m_arrValues[0x005] = 984943658;
        m_arrValues[0x006] = 1458777923;
        m_arrValues[0x007] = 1457850878;
        m_arrValues[0x008] = 101027544;
        m_arrValues[0x009] = 1115438165;
        m_arrValues[0x00A] = 823564440;
        m_arrValues[0x00B] = 2007237709;
        m_arrValues[0x00C] = 114807987;
        m_arrValues[0x00D] = 74243042;
        m_arrValues[0x00E] = 1784484492;
        m_arrValues[0x00F] = 16531729;
        m_arrValues[0x010] = 1441282327;
        m_arrValues[0x011] = 1137522503;
        m_arrValues[0x012] = 896544303;
        m_arrValues[0x013] = 143542612;
        m_arrValues[0x014] = 823378840;
        m_arrValues[0x015] = 1998097157;
        m_arrValues[0x016] = 1264817709;
        m_arrValues[0x017] = 1474833169;
        m_arrValues[0x018] = 197493099;
        m_arrValues[0x019] = 1131570933;
        m_arrValues[0x01A] = 1817129560;
        m_arrValues[0x01B] = 1505795335;
        m_arrValues[0x01C] = 893351816;
        m_arrValues[0x01D] = 1404280278;
        m_arrValues[0x01E] = 563613512;
        m_arrValues[0x01F] = 1636807826;
        m_arrValues[0x020] = 1954899097;
        m_arrValues[0x021] = 704877633;
        m_arrValues[0x022] = 1580723810;
        m_arrValues[0x023] = 101929267;
        m_arrValues[0x024] = 2128236579;
        m_arrValues[0x025] = 1624379149;
        m_arrValues[0x026] = 1358580979;
        m_arrValues[0x027] = 2110010672;
        m_arrValues[0x028] = 530511967;
        m_arrValues[0x029] = 784558821;
        m_arrValues[0x02A] = 1399125485;
        m_arrValues[0x02B] = 1617819336;
        m_arrValues[0x02C] = 1551901393;
        m_arrValues[0x02D] = 1899894091;
        m_arrValues[0x02E] = 1356425228;
        m_arrValues[0x02F] = 156091745;
        m_arrValues[0x030] = 1646035001;
        m_arrValues[0x031] = 937186357;
        m_arrValues[0x032] = 585640194;
        m_arrValues[0x033] = 590357944;
        m_arrValues[0x034] = 510616708;
        m_arrValues[0x035] = 1025921153;
        m_arrValues[0x036] = 1044788124;
        m_arrValues[0x037] = 357571490;
        m_arrValues[0x038] = 771515668;
        m_arrValues[0x039] = 130060903;
        m_arrValues[0x03A] = 1952509530;
        m_arrValues[0x03B] = 1927702196;
        m_arrValues[0x03C] = 1108728549;
        m_arrValues[0x03D] = 1083454666;
        m_arrValues[0x03E] = 1942727722;
        m_arrValues[0x03F] = 1060806853;
        m_arrValues[0x040] = 2118797801;
        m_arrValues[0x041] = 685118024;
        m_arrValues[0x042] = 2035308228;
        m_arrValues[0x043] = 194847408;
        m_arrValues[0x044] = 571540977;
        m_arrValues[0x045] = 824938981;
        m_arrValues[0x046] = 1075260298;
        m_arrValues[0x047] = 158374933;
        m_arrValues[0x048] = 1137623865;
        m_arrValues[0x049] = 1962408013;
        m_arrValues[0x04A] = 595028635;
        m_arrValues[0x04B] = 107554536;
        m_arrValues[0x04C] = 2020739063;
        m_arrValues[0x04D] = 997389814;
        m_arrValues[0x04E] = 1777724115;
        m_arrValues[0x04F] = 1654001669;
        m_arrValues[0x050] = 1635339425;
        m_arrValues[0x051] = 1478446501;
        m_arrValues[0x052] = 34075629;
        m_arrValues[0x053] = 269220094;
        m_arrValues[0x054] = 1581030105;
        m_arrValues[0x055] = 1351934195;
        m_arrValues[0x056] = 1864546517;
        m_arrValues[0x057] = 1908194298;
        m_arrValues[0x058] = 2146319451;
        m_arrValues[0x059] = 1557810404;
        m_arrValues[0x05A] = 753799505;
        m_arrValues[0x05B] = 657821123;
        m_arrValues[0x05C] = 500782188;
        m_arrValues[0x05D] = 1816731566;
        m_arrValues[0x05E] = 1269406752;
        m_arrValues[0x05F] = 1102246882;
        m_arrValues[0x060] = 578354438;
        m_arrValues[0x061] = 1807130337;
        m_arrValues[0x062] = 884936716;
        m_arrValues[0x063] = 1004844897;
        m_arrValues[0x064] = 1153851501;
        m_arrValues[0x065] = 892053144;
        m_arrValues[0x066] = 330111137;
        m_arrValues[0x067] = 382955828;
        m_arrValues[0x068] = 616783871;
        m_arrValues[0x069] = 70982397;
        m_arrValues[0x06A] = 1723153177;
        m_arrValues[0x06B] = 1227619358;
        m_arrValues[0x06C] = 2051621609;
        m_arrValues[0x06D] = 1070477904;
        m_arrValues[0x06E] = 1147722294;
        m_arrValues[0x06F] = 1912844175;
        m_arrValues[0x070] = 1190959745;
        m_arrValues[0x071] = 1606946231;
        m_arrValues[0x072] = 343098142;
        m_arrValues[0x073] = 1808266298;
        m_arrValues[0x074] = 1341853635;
        m_arrValues[0x075] = 280090412;
        m_arrValues[0x076] = 1534827968;
        m_arrValues[0x077] = 456880399;
        m_arrValues[0x078] = 6441594;
        m_arrValues[0x079] = 589673557;
        m_arrValues[0x07A] = 195400260;
        m_arrValues[0x07B] = 1524325968;
        m_arrValues[0x07C] = 57716395;
        m_arrValues[0x07D] = 889688008;
        m_arrValues[0x07E] = 388471006;
        m_arrValues[0x07F] = 515204530;
        m_arrValues[0x080] = 2014119113;
        m_arrValues[0x081] = 1400285365;
        m_arrValues[0x082] = 1904797942;
        m_arrValues[0x083] = 681910962;
        m_arrValues[0x084] = 828530767;
        m_arrValues[0x085] = 1463179852;
        m_arrValues[0x086] = 322842082;
        m_arrValues[0x087] = 316824712;
        m_arrValues[0x088] = 1073185695;
        m_arrValues[0x089] = 832633821;
        m_arrValues[0x08A] = 1267248590;
        m_arrValues[0x08B] = 1815859901;
        m_arrValues[0x08C] = 1260973671;
        m_arrValues[0x08D] = 318153057;
        m_arrValues[0x08E] = 1194314738;
        m_arrValues[0x08F] = 2051724831;
        m_arrValues[0x090] = 304555640;
        m_arrValues[0x091] = 877819790;
        m_arrValues[0x092] = 2111631616;
        m_arrValues[0x093] = 1049077006;
        m_arrValues[0x094] = 541437335;
        m_arrValues[0x095] = 1213110679;
        m_arrValues[0x096] = 270649095;
        m_arrValues[0x097] = 2063936098;
        m_arrValues[0x098] = 996497972;
        m_arrValues[0x099] = 1351345223;
        m_arrValues[0x09A] = 685583454;
        m_arrValues[0x09B] = 428975319;
        m_arrValues[0x09C] = 1334948905;
        m_arrValues[0x09D] = 1398556760;
        m_arrValues[0x09E] = 272112289;
        m_arrValues[0x09F] = 1023129506;
        m_arrValues[0x0A0] = 532236123;
        m_arrValues[0x0A1] = 1724586126;
        m_arrValues[0x0A2] = 60935238;
        m_arrValues[0x0A3] = 436476770;
        m_arrValues[0x0A4] = 836045813;
        m_arrValues[0x0A5] = 304987844;
        m_arrValues[0x0A6] = 915896220;
        m_arrValues[0x0A7] = 1936329094;
        m_arrValues[0x0A8] = 281725226;
        m_arrValues[0x0A9] = 881140534;
        m_arrValues[0x0AA] = 2034712366;
        m_arrValues[0x0AB] = 348318738;
        m_arrValues[0x0AC] = 197941363;
        m_arrValues[0x0AD] = 1901915394;
        m_arrValues[0x0AE] = 543436550;
        m_arrValues[0x0AF] = 784559590;
        m_arrValues[0x0B0] = 152607844;
        m_arrValues[0x0B1] = 977764947;
        m_arrValues[0x0B2] = 1681808623;
        m_arrValues[0x0B3] = 290145159;
        m_arrValues[0x0B4] = 1737195272;
        m_arrValues[0x0B5] = 971307217;
        m_arrValues[0x0B6] = 750597385;
        m_arrValues[0x0B7] = 462242385;
        m_arrValues[0x0B8] = 1399399247;
        m_arrValues[0x0B9] = 2000755539;
        m_arrValues[0x0BA] = 537140623;
        m_arrValues[0x0BB] = 1951894885;
        m_arrValues[0x0BC] = 1459413496;
        m_arrValues[0x0BD] = 1086531968;
        m_arrValues[0x0BE] = 1012028144;
        m_arrValues[0x0BF] = 1848682420;
        m_arrValues[0x0C0] = 1623161625;
        m_arrValues[0x0C1] = 1755699915;
        m_arrValues[0x0C2] = 1289335735;
        m_arrValues[0x0C3] = 1358796011;
        m_arrValues[0x0C4] = 2043046042;
        m_arrValues[0x0C5] = 992663534;
        m_arrValues[0x0C6] = 1479575244;
        m_arrValues[0x0C7] = 1771024152;
        m_arrValues[0x0C8] = 943454679;
        m_arrValues[0x0C9] = 2049590396;
        m_arrValues[0x0CA] = 2119878818;
        m_arrValues[0x0CB] = 1507977295;
        m_arrValues[0x0CC] = 1154112991;
        m_arrValues[0x0CD] = 621301815;
        m_arrValues[0x0CE] = 1828087692;
        m_arrValues[0x0CF] = 889119397;
        m_arrValues[0x0D0] = 222122669;
        m_arrValues[0x0D1] = 1104740033;
        m_arrValues[0x0D2] = 944975825;
        m_arrValues[0x0D3] = 1882410547;
        m_arrValues[0x0D4] = 1238489553;
        m_arrValues[0x0D5] = 1536830211;
        m_arrValues[0x0D6] = 1866729662;
        m_arrValues[0x0D7] = 1567121210;
        m_arrValues[0x0D8] = 1592822761;
        m_arrValues[0x0D9] = 1517273377;
        m_arrValues[0x0DA] = 1719533808;
        m_arrValues[0x0DB] = 1127401868;
        m_arrValues[0x0DC] = 1902737335;
        m_arrValues[0x0DD] = 41000625;
        m_arrValues[0x0DE] = 1532062767;
        m_arrValues[0x0DF] = 140002776;
        m_arrValues[0x0E0] = 994977995;
        m_arrValues[0x0E1] = 1464689331;
        m_arrValues[0x0E2] = 1433829874;
        m_arrValues[0x0E3] = 1049997439;
        m_arrValues[0x0E4] = 1859468872;
        m_arrValues[0x0E5] = 1968456301;
        m_arrValues[0x0E6] = 428540556;
        m_arrValues[0x0E7] = 298918984;
        m_arrValues[0x0E8] = 1168120094;
        m_arrValues[0x0E9] = 1911300560;
        m_arrValues[0x0EA] = 462851407;
        m_arrValues[0x0EB] = 2124639789;
        m_arrValues[0x0EC] = 967113755;
        m_arrValues[0x0ED] = 1105222769;
        m_arrValues[0x0EE] = 678030193;
        m_arrValues[0x0EF] = 957828015;
        m_arrValues[0x0F0] = 1004016855;
        m_arrValues[0x0F1] = 944303455;
        m_arrValues[0x0F2] = 1893015680;
        m_arrValues[0x0F3] = 454233502;
        m_arrValues[0x0F4] = 784170963;
        m_arrValues[0x0F5] = 1732267506;
        m_arrValues[0x0F6] = 1353963249;
        m_arrValues[0x0F7] = 329863108;
        m_arrValues[0x0F8] = 2145586676;
        m_arrValues[0x0F9] = 1887638;
        m_arrValues[0x0FA] = 1277844;
        m_arrValues[0x0FB] = 1323602331;
        m_arrValues[0x0FC] = 685428651;
        m_arrValues[0x0FD] = 1561939997;
        m_arrValues[0x0FE] = 1660760808;
        // The table must stay exactly 256 entries long to match the % 256 in both nextInt methods;
        // a shorter table would throw ArrayIndexOutOfBoundsException once the cursor passes its
        // end.
        m_arrValues[0x0FF] = 1461495731;
        
        m_nStartValue = 0;
        m_nIndex      = 0;
    }

    /**
     * Takes effect on the next nextInt call and stays until Init runs again; Reset does not clear
     * it.
     */
    public static void SetStartValue( int nV )
    {
        m_nStartValue = nV;
    }

    /**
     * Returns the offset as set, not any value drawn from the table.
     */
    public static int GetStartValue()
    {
        return m_nStartValue;
    }

    public static int nextInt()
    {
        // Incrementing first and then wrapping keeps the cursor in 0..255: from 255 it becomes
        // 256, and % 256 brings it to 0.
        m_nIndex++;
        m_nIndex %= 256;
        // Example with the table from Init and start value 0: the first call returns entry 1,
        // 282475249, and the next returns entry 2, 16807. The sum is plain int addition, so entry
        // 0xF8 (2145586676) plus a start value of 2000000 wraps to -2147380620.
        return m_arrValues[ m_nIndex ] + m_nStartValue;
    }

    /**
     * Advances the same shared cursor as nextInt(), so mixing the two overloads still walks one
     * sequence.
     */
    public static int nextInt( int nMax )
    {
        m_nIndex++;
        m_nIndex %= 256;
        // The remainder follows Java's % rules. An nMax of zero throws ArithmeticException. A
        // non-negative sum gives 0..nMax-1, but a negative sum, from a negative start value or
        // from overflow, gives a result of zero or below. Example: entry 1 with start value 5 and
        // nMax 100 gives (282475249 + 5) % 100 = 54.
        return ( m_arrValues[ m_nIndex ] + m_nStartValue ) % nMax;
    }

    /**
     * Rewinds only the cursor, so the following call returns entry 1 again; the start value and
     * table are left as they are, and the table must already exist.
     */
    public static void Reset()
    {
        m_nIndex = 0;
    }
    
} // class RandSync
