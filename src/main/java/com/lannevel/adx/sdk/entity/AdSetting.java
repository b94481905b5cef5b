package com.lannevel.adx.sdk.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad settings, as Gson reads them from JSON: {"data": {"is_tf", "as": {app-wide settings,
 * "wf": [one entry per ad slot]}}}. AdxManager reads the public fields of Data, As and Wf; the
 * mediation code reads the other types through their getters. A missing slot id is -1.
 */
public class AdSetting {

    public Data data;

    public static class Data {
        public String is_tf;
        public As as;

        public static class As {
            public List<Wf> wf = new ArrayList<>();
            public List<Long> slot_id_buff = new ArrayList<>();
            public long feed_dialog_slot_id = -1;
            public long bidding_slot_id = -1;
            public long other_slot_id = -1;
            public long highest_slot_id = -1;
            public long full_bidding_slot_id = -1;
            public long feed_bidding_slot_id = -1;
            public long splash_bidding_slot_id = -1;
            public long draw_bidding_slot_id = -1;
            public boolean waterfall_enable;
            public boolean bidding_jd;
            public boolean high_cpm_reward;
            public boolean high_cpm_insert;
            public boolean drop_switch;
            public boolean forbid_perm;
            public long hmpc;
            public int bidding_cache_size;
            public int new_bidding_cache_size;
            public int inter_bidding_cache_size;
            public int banner_bidding_cache_size;
            public int feed_bidding_cache_size;
            public int show_count;
            public int lcn;
            public double lrqc;
            public int max_score;
            /** ms */
            public long splash_timeout;
            /** ms */
            public long installed_status_time;
            public Brc brc;
            /** by platform */
            public Map<String, Bdr> bdr = new HashMap<>();
            /** by ad slot id */
            public Map<String, Ermr> ermr = new HashMap<>();
            public List<DropReplaceID> drop_replace = new ArrayList<>();
            public List<MovingList> moving_list = new ArrayList<>();
            /** by the source first asked: the SDKs to try after it ("__sdk__gdt", "priority_ad"...) */
            public Map<String, List<String>> backup_sdk = new HashMap<>();
            public List<String> not_support_sdk = new ArrayList<>();

            /** One ad slot: its waterfall (so), bidding (bso), new-bidding (nbso) and direct (dso) entries. */
            public static class Wf {
                public long sid;
                public int st;
                public int screen_type;
                public List<So> so = new ArrayList<>();
                public List<Bso> bso = new ArrayList<>();
                public List<Bso> nbso = new ArrayList<>();
                public List<Bso> dso = new ArrayList<>();
                public List<FdWf> fdwf = new ArrayList<>();
                /** by network, as MovingList ids name them */
                public Map<String, List<So>> moving = new HashMap<>();
                public double avg_cpm;
                public int lowest_cpm;
                public double no_rwd_cache_cpm;
                public double feed_reward_multiple;
                public double remove_error_feed_probability;
                public boolean bf;
                public boolean full_scene;
                public int retry_count;
                public int retry_count_06;
                /** ms */
                public long retry_delay_time;
                public int cache_size;
                public int vivo_multi_cache_size;
                public int fetch_count;
                public int wf_req_count;

                /** A waterfall entry: network (id), unit (si), placement (pi), video ad type (vat). */
                public static class So {
                    private String id;
                    private String si;
                    private String pi;
                    private String vat;
                    private String cpm;
                    private String rpm;
                    private int pos;
                    /** ms */
                    private long vt;
                    private int st;

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public String getPi() {
                        return pi;
                    }

                    public String getVat() {
                        return vat;
                    }

                    public String getCpm() {
                        return cpm;
                    }

                    public String getRpm() {
                        return rpm;
                    }

                    public int getPos() {
                        return pos;
                    }

                    public long getVt() {
                        return vt;
                    }

                    public int getSt() {
                        return st;
                    }
                }

                /** A bidding entry. */
                public static class Bso {
                    private String id;
                    private String si;
                    private String vat;
                    /** ms */
                    private long vt;

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public String getVat() {
                        return vat;
                    }

                    public long getVt() {
                        return vt;
                    }
                }

                /** A network's feed settings: the errors that take its units out of the feed waterfall. */
                public static class FdWf {
                    public String id;
                    public Fder fder;

                    public static class Fder {
                        private List<String> er_cd;
                        private List<String> er_msg;

                        public List<String> getEr_cd() {
                            return er_cd;
                        }

                        public List<String> getEr_msg() {
                            return er_msg;
                        }
                    }
                }
            }

            /** Bidding round control: seconds. */
            public static class Brc {
                private int bbt;
                private int bst;
                private int brt;
                private int bmc;
                private long sid;

                public int getBbt() {
                    return bbt;
                }

                public int getBst() {
                    return bst;
                }

                public int getBrt() {
                    return brt;
                }

                public int getBmc() {
                    return bmc;
                }

                public long getSid() {
                    return sid;
                }
            }

            /** Bidding price report: per cpm tier, the rates, and the chance (percent) of a swapped source. */
            public static class Bdr {
                private List<Bxs> bxs;
                private double swe;

                public List<Bxs> getBxs() {
                    return bxs;
                }

                public double getSwe() {
                    return swe;
                }

                public static class Bxs {
                    private double mincpm;
                    private double maxcpm;
                    private double fxs;
                    private double xs;

                    public double getMincpm() {
                        return mincpm;
                    }

                    public double getMaxcpm() {
                        return maxcpm;
                    }

                    public double getFxs() {
                        return fxs;
                    }

                    public double getXs() {
                        return xs;
                    }
                }
            }

            /** Error codes to keep out of reports, and message parts that still report them. */
            public static class Ermr {
                private List<String> er_cd;
                private List<String> er_ms;

                public List<String> getEr_cd() {
                    return er_cd;
                }

                public List<String> getEr_ms() {
                    return er_ms;
                }
            }

            /** The ids that replace unit si in turn, after dpCnt drops each. */
            public static class DropReplaceID {
                private String si;
                private List<String> sil;
                private int dpCnt;

                public String getSi() {
                    return si;
                }

                public List<String> getSil() {
                    return sil;
                }

                public int getDpCnt() {
                    return dpCnt;
                }
            }

            /** A network (id) whose waterfall entries move, and after how many retries (rty). */
            public static class MovingList {
                private String id;
                private boolean ismove;
                private int rty;

                public String getId() {
                    return id;
                }

                public boolean isIsmove() {
                    return ismove;
                }

                public int getRty() {
                    return rty;
                }
            }
        }
    }
}
