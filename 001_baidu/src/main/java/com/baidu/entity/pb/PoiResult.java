package com.baidu.entity.pb;

import java.util.List;

import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

/** Search protocol message PoiResult. */
public class PoiResult extends MessageMicro {
    public static PoiResult parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return parse(new PoiResult(), data);
    }

    public List<Contents> getContentsList() {
        return getMessageList(1, Contents.class);
    }

    public int getContentsCount() {
        return count(1);
    }

    public Contents getContents(int index) {
        return getMessage(1, index, Contents.class);
    }

    public PoiResult addContents(Contents value) {
        add(1, value);
        return this;
    }

    public boolean hasPlaceInfo() {
        return has(2);
    }

    public PlaceInfo getPlaceInfo() {
        return getMessage(2, PlaceInfo.class);
    }

    public boolean hasPsrs() {
        return has(3);
    }

    public Psrs getPsrs() {
        return getMessage(3, Psrs.class);
    }

    public int getSuggestQueryCount() {
        return count(4);
    }

    public List<SuggestQuery> getSuggestQueryList() {
        return getMessageList(4, SuggestQuery.class);
    }

    public CurrentCity getCurrentCity() {
        return getMessage(5, CurrentCity.class);
    }

    public boolean hasOption() {
        return has(6);
    }

    public Option getOption() {
        return getMessage(6, Option.class);
    }

    public PoiResult setOption(Option value) {
        set(6, value);
        return this;
    }

    public int getChildrenCount() {
        return count(7);
    }

    public List<Children> getChildrenList() {
        return getMessageList(7, Children.class);
    }

    public int getAddrsCount() {
        return count(8);
    }

    public Addrs getAddrs(int index) {
        return getMessage(8, index, Addrs.class);
    }

    public static class Addrs extends MessageMicro {
        public String getName() {
            return getString(1);
        }

        public String getAddr() {
            return getString(2);
        }

        public String getGeo() {
            return getString(3);
        }
    }

    public static class Children extends MessageMicro {
        public String getFaterId() {
            return getString(1);
        }

        public List<com.baidu.entity.pb.PoiResult.Contents> getChildrenContentList() {
            return getMessageList(2, com.baidu.entity.pb.PoiResult.Contents.class);
        }
    }

    public static class Contents extends MessageMicro {
        public String getName() {
            return getString(1);
        }

        public Contents setName(String value) {
            set(1, value);
            return this;
        }

        public String getUid() {
            return getString(2);
        }

        public Contents setUid(String value) {
            set(2, value);
            return this;
        }

        public String getGeo() {
            return getString(3);
        }

        public Contents setGeo(String value) {
            set(3, value);
            return this;
        }

        public Ext getExt() {
            return getMessage(4, Ext.class);
        }

        public boolean hasExt() {
            return has(4);
        }

        public Contents setExt(Ext value) {
            set(4, value);
            return this;
        }

        public int getPoiType() {
            return getInt(5);
        }

        public Contents setPoiType(int value) {
            set(5, value);
            return this;
        }

        public String getTel() {
            return getString(6);
        }

        public Contents setTel(String value) {
            set(6, value);
            return this;
        }

        public String getAddr() {
            return getString(7);
        }

        public boolean hasAddr() {
            return has(7);
        }

        public Contents setAddr(String value) {
            set(7, value);
            return this;
        }

        public int getFatherSon() {
            return getInt(8);
        }

        public String getPoiTypeText() {
            return getString(9);
        }

        public String getIndoorPano() {
            return getString(10);
        }

        public int getPano() {
            return getInt(11);
        }

        public int getAccFlag() {
            return getInt(12);
        }

        public Contents setAccFlag(int value) {
            set(12, value);
            return this;
        }

        public Show getShow() {
            return getMessage(13, Show.class);
        }

        public Contents setShow(Show value) {
            set(13, value);
            return this;
        }

        public List<String> getRecReasonList() {
            return getStringList(14);
        }

        public Contents addRecReason(String value) {
            add(14, value);
            return this;
        }

        public String getStartTime() {
            return getString(15);
        }

        public String getEndTime() {
            return getString(16);
        }

        public int getHasRtbus() {
            return getInt(17);
        }

        public int getRtbusUpdateTime() {
            return getInt(18);
        }

        public String getTipRtbus() {
            return getString(19);
        }

        public Contents setDetail(int value) {
            set(20, value);
            return this;
        }

        public String getPoiChildText() {
            return getString(21);
        }

        public static class Ext extends MessageMicro {
            public DetailInfo getDetailInfo() {
                return getMessage(1, DetailInfo.class);
            }

            public boolean hasDetailInfo() {
                return has(1);
            }

            public Ext setDetailInfo(DetailInfo value) {
                set(1, value);
                return this;
            }

            public String getSrcName() {
                return getString(2);
            }

            public Ext setSrcName(String value) {
                set(2, value);
                return this;
            }

            public static class DetailInfo extends MessageMicro {
                public String getOverallRating() {
                    return getString(1);
                }

                public DetailInfo setOverallRating(String value) {
                    set(1, value);
                    return this;
                }

                public String getPrice() {
                    return getString(2);
                }

                public DetailInfo setPrice(String value) {
                    set(2, value);
                    return this;
                }

                public String getImage() {
                    return getString(3);
                }

                public DetailInfo setImage(String value) {
                    set(3, value);
                    return this;
                }

                public String getCommentNum() {
                    return getString(4);
                }

                public DetailInfo setCommentNum(String value) {
                    set(4, value);
                    return this;
                }

                public List<String> getFlagList() {
                    return getStringList(5);
                }

                public DetailInfo addFlag(String value) {
                    add(5, value);
                    return this;
                }

                public String getPriceText() {
                    return getString(6);
                }

                public DetailInfo setPriceText(String value) {
                    set(6, value);
                    return this;
                }

                public String getTag() {
                    return getString(7);
                }

                public DetailInfo setTag(String value) {
                    set(7, value);
                    return this;
                }

                public int getPremiumFlag() {
                    return getInt(8);
                }

                public DetailInfo setPremiumFlag(int value) {
                    set(8, value);
                    return this;
                }

                public int getGrouponFlag() {
                    return getInt(9);
                }

                public DetailInfo setGrouponFlag(int value) {
                    set(9, value);
                    return this;
                }

                public String getMovieFlag() {
                    return getString(10);
                }

                public DetailInfo setMovieFlag(String value) {
                    set(10, value);
                    return this;
                }

                public String getShowInfo() {
                    return getString(11);
                }

                public DetailInfo setShowInfo(String value) {
                    set(11, value);
                    return this;
                }

                public int getDiscountTotal() {
                    return getInt(12);
                }

                public DetailInfo setDiscountTotal(int value) {
                    set(12, value);
                    return this;
                }

                public boolean hasPremiumInfo() {
                    return has(13);
                }

                public PremiumInfo getPremiumInfo() {
                    return getMessage(13, PremiumInfo.class);
                }

                public DetailInfo setPremiumInfo(PremiumInfo value) {
                    set(13, value);
                    return this;
                }

                public int getGrouponTotal() {
                    return getInt(14);
                }

                public DetailInfo setGrouponTotal(int value) {
                    set(14, value);
                    return this;
                }

                public boolean hasGrouponInfo() {
                    return has(15);
                }

                public GrouponInfo getGrouponInfo() {
                    return getMessage(15, GrouponInfo.class);
                }

                public DetailInfo setGrouponInfo(GrouponInfo value) {
                    set(15, value);
                    return this;
                }

                public boolean hasOrilInfo() {
                    return has(16);
                }

                public OrilInfo getOrilInfo() {
                    return getMessage(16, OrilInfo.class);
                }

                public DetailInfo setOrilInfo(OrilInfo value) {
                    set(16, value);
                    return this;
                }

                public boolean hasBookInfo() {
                    return has(17);
                }

                public BookInfo getBookInfo() {
                    return getMessage(17, BookInfo.class);
                }

                public DetailInfo setBookInfo(BookInfo value) {
                    set(17, value);
                    return this;
                }

                public int getMovieFilmCount() {
                    return getInt(18);
                }

                public DetailInfo setMovieFilmCount(int value) {
                    set(18, value);
                    return this;
                }

                public boolean hasWapBookable() {
                    return has(19);
                }

                public String getWapBookable() {
                    return getString(19);
                }

                public DetailInfo setWapBookable(String value) {
                    set(19, value);
                    return this;
                }

                public String getGrade() {
                    return getString(20);
                }

                public DetailInfo setGrade(String value) {
                    set(20, value);
                    return this;
                }

                public String getDiscount() {
                    return getString(21);
                }

                public DetailInfo setDiscount(String value) {
                    set(21, value);
                    return this;
                }

                public DetailInfo setWiseFullroom(String value) {
                    set(22, value);
                    return this;
                }

                public String getWiseFullroom() {
                    return getString(22);
                }

                public static class BookInfo extends MessageMicro {
                    public boolean hasTel() {
                        return has(1);
                    }

                    public Tel getTel() {
                        return getMessage(1, Tel.class);
                    }

                    public BookInfo setTel(Tel value) {
                        set(1, value);
                        return this;
                    }

                    public boolean hasWeb() {
                        return has(2);
                    }

                    public Web getWeb() {
                        return getMessage(2, Web.class);
                    }

                    public BookInfo setWeb(Web value) {
                        set(2, value);
                        return this;
                    }

                    public boolean hasComs() {
                        return has(3);
                    }

                    public Coms getComs() {
                        return getMessage(3, Coms.class);
                    }

                    public static class Coms extends MessageMicro {
                        public String getTitle() {
                            return getString(1);
                        }

                        public String getContent() {
                            return getString(2);
                        }

                        public String getType() {
                            return getString(3);
                        }
                    }

                    public static class Tel extends MessageMicro {
                        public String getTitle() {
                            return getString(1);
                        }

                        public Tel setTitle(String value) {
                            set(1, value);
                            return this;
                        }

                        public String getContent() {
                            return getString(2);
                        }

                        public Tel setContent(String value) {
                            set(2, value);
                            return this;
                        }
                    }

                    public static class Web extends MessageMicro {
                        public String getTitle() {
                            return getString(1);
                        }

                        public Web setTitle(String value) {
                            set(1, value);
                            return this;
                        }

                        public String getContent() {
                            return getString(2);
                        }

                        public Web setContent(String value) {
                            set(2, value);
                            return this;
                        }
                    }
                }

                public static class GrouponInfo extends MessageMicro {
                    public String getGrouponNum() {
                        return getString(1);
                    }

                    public GrouponInfo setGrouponNum(String value) {
                        set(1, value);
                        return this;
                    }

                    public String getGrouponPrice() {
                        return getString(2);
                    }

                    public GrouponInfo setGrouponPrice(String value) {
                        set(2, value);
                        return this;
                    }

                    public String getRegularPrice() {
                        return getString(3);
                    }

                    public GrouponInfo setRegularPrice(String value) {
                        set(3, value);
                        return this;
                    }

                    public String getGrouponTitle() {
                        return getString(4);
                    }

                    public GrouponInfo setGrouponTitle(String value) {
                        set(4, value);
                        return this;
                    }

                    public String getGrouponUrlMobile() {
                        return getString(5);
                    }

                    public GrouponInfo setGrouponUrlMobile(String value) {
                        set(5, value);
                        return this;
                    }

                    public String getGrouponWebappUrl() {
                        return getString(6);
                    }

                    public GrouponInfo setGrouponWebappUrl(String value) {
                        set(6, value);
                        return this;
                    }

                    public boolean hasGrouponWebappUrl() {
                        return has(6);
                    }

                    public String getGrouponReservation() {
                        return getString(7);
                    }

                    public GrouponInfo setGrouponReservation(String value) {
                        set(7, value);
                        return this;
                    }

                    public GrouponInfo setGrouponImage(String value) {
                        set(8, value);
                        return this;
                    }
                }

                public static class OrilInfo extends MessageMicro {
                    public int getOrilDetailCount() {
                        return count(1);
                    }

                    public OrilDetail getOrilDetail(int index) {
                        return getMessage(1, index, OrilDetail.class);
                    }

                    public OrilInfo addOrilDetail(OrilDetail value) {
                        add(1, value);
                        return this;
                    }

                    public List<OrilDetail> getOrilDetailList() {
                        return getMessageList(1, OrilDetail.class);
                    }

                    public static class OrilDetail extends MessageMicro {
                        public String getOrilPrice() {
                            return getString(1);
                        }

                        public OrilDetail setOrilPrice(String value) {
                            set(1, value);
                            return this;
                        }

                        public String getOrilType() {
                            return getString(2);
                        }

                        public OrilDetail setOrilType(String value) {
                            set(2, value);
                            return this;
                        }
                    }
                }

                public static class PremiumInfo extends MessageMicro {
                    public String getDiscountContent() {
                        return getString(1);
                    }

                    public PremiumInfo setDiscountContent(String value) {
                        set(1, value);
                        return this;
                    }

                    public String getDiscountDl() {
                        return getString(2);
                    }

                    public PremiumInfo setDiscountDl(String value) {
                        set(2, value);
                        return this;
                    }

                    public String getDiscountId() {
                        return getString(3);
                    }

                    public PremiumInfo setDiscountId(String value) {
                        set(3, value);
                        return this;
                    }

                    public String getName() {
                        return getString(4);
                    }

                    public PremiumInfo setName(String value) {
                        set(4, value);
                        return this;
                    }
                }
            }
        }

        public static class Show extends MessageMicro {
            public int getEcReason() {
                return getInt(1);
            }

            public Show setEcReason(int value) {
                set(1, value);
                return this;
            }

            public Show setAddress(int value) {
                set(2, value);
                return this;
            }

            public int getAddress() {
                return getInt(2);
            }

            public Show setDistance(int value) {
                set(3, value);
                return this;
            }

            public int getDistance() {
                return getInt(3);
            }

            public Show setIcon(int value) {
                set(4, value);
                return this;
            }

            public int getIcon() {
                return getInt(4);
            }

            public Show setImage(int value) {
                set(5, value);
                return this;
            }

            public int getImage() {
                return getInt(5);
            }

            public Show setMapButton(int value) {
                set(6, value);
                return this;
            }

            public Show setName(int value) {
                set(7, value);
                return this;
            }

            public int getName() {
                return getInt(7);
            }

            public Show setOverallRating(int value) {
                set(8, value);
                return this;
            }

            public int getOverallRating() {
                return getInt(8);
            }

            public boolean hasOverallRating() {
                return has(8);
            }

            public Show setPhoneButton(int value) {
                set(9, value);
                return this;
            }

            public int getPhoneButton() {
                return getInt(9);
            }

            public Show setPrice(int value) {
                set(10, value);
                return this;
            }

            public int getPrice() {
                return getInt(10);
            }

            public boolean hasPrice() {
                return has(10);
            }

            public Show setEpChar(int value) {
                set(11, value);
                return this;
            }

            public int getEpChar() {
                return getInt(11);
            }

            public int getBookInfo() {
                return getInt(12);
            }

            public Show setBookInfo(int value) {
                set(12, value);
                return this;
            }
        }
    }

    public static class Option extends MessageMicro {
        public int getRpStrategy() {
            return getInt(1);
        }

        public String getQid() {
            return getString(2);
        }

        public Option setOpAddr(boolean value) {
            set(3, value);
            return this;
        }

        public boolean getOpAddr() {
            return getBool(3);
        }

        public int getLocAttr() {
            return getInt(4);
        }

        public boolean getOpGel() {
            return getBool(5);
        }

        public int getTotal() {
            return getInt(6);
        }
    }

    public static class PlaceInfo extends MessageMicro {
        public String getDDataType() {
            return getString(1);
        }

        public boolean hasDDataType() {
            return has(1);
        }

        public String getDBusinessId() {
            return getString(2);
        }

        public String getDBusinessType() {
            return getString(3);
        }

        public boolean hasDActCard() {
            return has(4);
        }

        public DActCard getDActCard() {
            return getMessage(4, DActCard.class);
        }

        public boolean hasBannerInfo() {
            return has(5);
        }

        public BannerInfo getBannerInfo() {
            return getMessage(5, BannerInfo.class);
        }

        public int getSearchExtCount() {
            return count(6);
        }

        public List<SearchExt> getSearchExtList() {
            return getMessageList(6, SearchExt.class);
        }

        public int getDFiltersShowFlag() {
            return getInt(7);
        }

        public static class BannerInfo extends MessageMicro {
            public String getTitle() {
                return getString(1);
            }

            public String getAct() {
                return getString(2);
            }

            public String getActUrl() {
                return getString(3);
            }

            public String getDescription() {
                return getString(4);
            }

            public String getImage() {
                return getString(5);
            }

            public String getStar() {
                return getString(6);
            }

            public String getScore() {
                return getString(7);
            }
        }

        public static class DActCard extends MessageMicro {
            public String getImgUrl() {
                return getString(1);
            }

            public String getLink() {
                return getString(2);
            }
        }

        public static class SearchExt extends MessageMicro {
            public String getTitle() {
                return getString(1);
            }

            public String getWd() {
                return getString(2);
            }
        }
    }

    public static class SuggestQuery extends MessageMicro {
        public String getQuery() {
            return getString(1);
        }
    }

    public static class Psrs extends MessageMicro {
        public List<String> getSEResultList() {
            return getStringList(1);
        }

        public int getSEResultCount() {
            return count(1);
        }

        public int getSENum() {
            return getInt(2);
        }
    }
}
