package com.calsalio.stickhamster;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int achieve=0x7f040000;
        public static final int aplause=0x7f040001;
        public static final int coin=0x7f040002;
        public static final int combo=0x7f040003;
        public static final int hit=0x7f040004;
        public static final int ingame_midi=0x7f040005;
        public static final int mainmenu=0x7f040006;
        public static final int mainmenu_midi=0x7f040007;
        public static final int menu=0x7f040008;
        public static final int menu_01=0x7f040009;
        public static final int score=0x7f04000a;
        public static final int slide=0x7f04000b;
        public static final int smiech=0x7f04000c;
        public static final int step1=0x7f04000d;
        public static final int step2=0x7f04000e;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
}
