/*
 * Groups the result beans for the BD lookups as static nested classes, each a set of private
 * fields with setters for filling and getters for reading. Several beans nest others: charger and
 * house details carry CldBDImg lists, the coupon list and each coupon carry CldNearBean shops, and
 * the super car detail carries a ServiceDetail list. Setters store the reference they are given,
 * so lists and arrays are shared with whoever passed them in. A field never set reads as 0, false
 * or null.
 */
package com.belbetra.ols.module.bd;

import java.util.List;

/**
 * 百度LBS云功能的结果对象
 */
public class CldSapKBDevelopParm {

    /** 图片 */
    public static class CldBDImg {
        /**
         * Both fields stay null until set; this class is the element type of the image lists in
         * CldCDZDetail and CldHouseDetail.
         */
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Stores the string as given, with no URL check.
         */
        public void setUrl(String url) {
            this.url = url;
        }
    }

    /** 充电桩详情 */
    public static class CldCDZDetail {
        /**
         * src is an int code here, next to srcName; CldParkDetail and CldNearCoupon keep src as a
         * String instead.
         */
        private int src;
        private String srcName;
        private String name;
        /**
         * x and y are long, the same type the request builders send; CldParkDetail uses String
         * longitude and latitude instead.
         */
        private long x;
        private long y;
        private String address;
        private int districtId;
        /**
         * The four counts are ints defaulting to 0, so an unset count reads the same as a reported
         * zero.
         */
        private int fastIdle;
        private int slowIdle;
        private int fastNum;
        private int slowNum;
        /**
         * The suitable-car text and the cost fields stay strings as received; nothing here parses
         * them into numbers.
         */
        private String suitCar;
        private String stopCost;
        private String chargeCost;
        private String chargeCostWay;
        private String otherCost;
        /**
         * open and close are strings; no time format is enforced here.
         */
        private String open;
        private String close;
        private String wapurl;
        private String logourl;
        private String waptitle;
        /**
         * has_cdzidle keeps its underscore name, and its setter is spelled sethas_cdzidle to
         * match.
         */
        private int has_cdzidle;
        /**
         * Two separate CldBDImg lists; setImgUrl and setWapImgUrl store the passed list itself.
         */
        private List<CldBDImg> imgUrl;
        private List<CldBDImg> wapImgUrl;

        public int getSrc() {
            return src;
        }

        public void setSrc(int src) {
            this.src = src;
        }

        public String getSrcName() {
            return srcName;
        }

        public void setSrcName(String srcName) {
            this.srcName = srcName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getX() {
            return x;
        }

        public void setX(long x) {
            this.x = x;
        }

        public long getY() {
            return y;
        }

        public void setY(long y) {
            this.y = y;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getDistrictId() {
            return districtId;
        }

        public void setDistrictId(int districtId) {
            this.districtId = districtId;
        }

        public void setFastIdle(int fastIdle) {
            this.fastIdle = fastIdle;
        }

        public void setSlowIdle(int slowIdle) {
            this.slowIdle = slowIdle;
        }

        public void setFastNum(int fastNum) {
            this.fastNum = fastNum;
        }

        public void setSlowNum(int slowNum) {
            this.slowNum = slowNum;
        }

        public void setSuitCar(String suitCar) {
            this.suitCar = suitCar;
        }

        public void setStopCost(String stopCost) {
            this.stopCost = stopCost;
        }

        public void setChargeCost(String chargeCost) {
            this.chargeCost = chargeCost;
        }

        public void setChargeCostWay(String chargeCostWay) {
            this.chargeCostWay = chargeCostWay;
        }

        public void setOtherCost(String otherCost) {
            this.otherCost = otherCost;
        }

        public void setOpen(String open) {
            this.open = open;
        }

        public void setClose(String close) {
            this.close = close;
        }

        public String getWapurl() {
            return wapurl;
        }

        public void setWapurl(String wapurl) {
            this.wapurl = wapurl;
        }

        public String getLogourl() {
            return logourl;
        }

        public void setLogourl(String logourl) {
            this.logourl = logourl;
        }

        public String getWaptitle() {
            return waptitle;
        }

        public void setWaptitle(String waptitle) {
            this.waptitle = waptitle;
        }

        public void sethas_cdzidle(int has_cdzidle) {
            this.has_cdzidle = has_cdzidle;
        }

        /**
         * Returns the stored list, so later changes made through either reference appear in both.
         */
        public List<CldBDImg> getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(List<CldBDImg> imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setWapImgUrl(List<CldBDImg> wapImgUrl) {
            this.wapImgUrl = wapImgUrl;
        }
    }

    /** 团购/优惠券列表 */
    public static class CldCouponsList {
        /**
         * Three lists that all start null; each setter stores the caller's list.
         */
        private List<CldCouponsSortIndex> sortIndexs;
        private List<CldNearBean> shops;
        private List<CldNearCoupon> coupons;

        public void setSortIndexs(List<CldCouponsSortIndex> sortIndexs) {
            this.sortIndexs = sortIndexs;
        }

        /**
         * Uses the same CldNearBean type as the shops list inside each CldNearCoupon.
         */
        public List<CldNearBean> getShops() {
            return shops;
        }

        public void setShops(List<CldNearBean> shops) {
            this.shops = shops;
        }

        public List<CldNearCoupon> getCoupons() {
            return coupons;
        }

        public void setCoupons(List<CldNearCoupon> coupons) {
            this.coupons = coupons;
        }
    }

    /** 团购/优惠券排序项 */
    public static class CldCouponsSortIndex {
        /**
         * A pair of ints, both 0 until set, so an unset entry cannot be told from one set to 0.
         */
        private int shopIndex;
        private int couponIndex;

        public void setShopIndex(int shopIndex) {
            this.shopIndex = shopIndex;
        }

        public void setCouponIndex(int couponIndex) {
            this.couponIndex = couponIndex;
        }
    }

    /** 房价数据来源 */
    public static class CldDataSource {
        /**
         * srcId is an int, while price is a String kept exactly as received.
         */
        private int srcId;
        private String srcName;
        private String price;
        private String logoImg;

        public void setSrcId(int srcId) {
            this.srcId = srcId;
        }

        public String getSrcName() {
            return srcName;
        }

        public void setSrcName(String srcName) {
            this.srcName = srcName;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        /**
         * logoImg stores the string as given.
         */
        public void setLogoImg(String logoImg) {
            this.logoImg = logoImg;
        }
    }

    /** 房屋详情 */
    public static class CldHouseDetail {
        /**
         * poiid is a String id; like every field in these beans, it stays null until its setter
         * runs.
         */
        private String poiid;
        private int src;
        private String srcName;
        /**
         * updateTime is a String, unlike the int updatetime of CldNearBean and CldSuperCarDetail.
         */
        private String updateTime;
        private String tel;
        private String name;
        /**
         * Coordinates are long, as in CldCDZDetail and CldNearBean.
         */
        private long x;
        private long y;
        private String address;
        private int districtid;
        private String summary;
        /**
         * star is a String here but an int in CldNearBean.
         */
        private String star;
        /**
         * Sale and rent prices are separate strings, each set on its own.
         */
        private String salePrice;
        private String rentPrice;
        private String link;
        /**
         * imgLst holds CldBDImg entries and is stored by reference through setImgLst.
         */
        private List<CldBDImg> imgLst;

        public void setPoiid(String poiid) {
            this.poiid = poiid;
        }

        public int getSrc() {
            return src;
        }

        public void setSrc(int src) {
            this.src = src;
        }

        public String getSrcName() {
            return srcName;
        }

        public void setSrcName(String srcName) {
            this.srcName = srcName;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getX() {
            return x;
        }

        public void setX(long x) {
            this.x = x;
        }

        public long getY() {
            return y;
        }

        public void setY(long y) {
            this.y = y;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getDistrictid() {
            return districtid;
        }

        public void setDistrictid(int districtid) {
            this.districtid = districtid;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getStar() {
            return star;
        }

        public void setStar(String star) {
            this.star = star;
        }

        public void setSalePrice(String salePrice) {
            this.salePrice = salePrice;
        }

        public void setRentPrice(String rentPrice) {
            this.rentPrice = rentPrice;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setImgLst(List<CldBDImg> imgLst) {
            this.imgLst = imgLst;
        }
    }

    /** 周边商户 */
    public static class CldNearBean {
        /**
         * Most numeric fields here default to 0, so a caller cannot tell an absent value from a
         * zero.
         */
        private String category;
        private String subcategory;
        private int districtid;
        private int postalcode;
        private int updatetime;
        private int poitype;
        private String price;
        private String type;
        /**
         * coupons and groupons are ints here, not lists; the lists with those names belong to
         * CldCouponsList.
         */
        private int coupons;
        private int groupons;
        private int idcount;
        private int star;
        private String grade;
        private int book;
        private int uidflag;
        private long x;
        private long y;
        /**
         * cell is a long, next to the long x and y; CldParkDetail keeps its cell as a String and
         * CldSuperCarDetail as an int.
         */
        private long cell;
        /**
         * The field keeps the name resverse, and its setter is setResverse.
         */
        private int resverse;
        private String id;
        private String name;
        private String addr;
        private String tel;
        /**
         * fImages, bookUrl and detailsImages are String arrays, and their setters keep the
         * caller's array, so later writes to it show here.
         */
        private String[] fImages;
        private String summary;
        private String couponDiscount;
        private String grouponDiscount;
        private String comment;
        private String feature;
        private String[] bookUrl;
        /**
         * distance and cityId are strings, so any numeric use needs parsing by the reader.
         */
        private String distance;
        private String cityId;
        private String[] detailsImages;

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getSubcategory() {
            return subcategory;
        }

        public void setSubcategory(String subcategory) {
            this.subcategory = subcategory;
        }

        public int getDistrictid() {
            return districtid;
        }

        public void setDistrictid(int districtid) {
            this.districtid = districtid;
        }

        public void setPostalcode(int postalcode) {
            this.postalcode = postalcode;
        }

        public int getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(int updatetime) {
            this.updatetime = updatetime;
        }

        public void setPoitype(int poitype) {
            this.poitype = poitype;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getCoupons() {
            return coupons;
        }

        public void setCoupons(int coupons) {
            this.coupons = coupons;
        }

        public void setGroupons(int groupons) {
            this.groupons = groupons;
        }

        public void setIdcount(int idcount) {
            this.idcount = idcount;
        }

        public int getStar() {
            return star;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setBook(int book) {
            this.book = book;
        }

        public void setUidflag(int uidflag) {
            this.uidflag = uidflag;
        }

        public long getX() {
            return x;
        }

        public void setX(long x) {
            this.x = x;
        }

        public long getY() {
            return y;
        }

        public void setY(long y) {
            this.y = y;
        }

        public long getCell() {
            return cell;
        }

        public void setCell(long cell) {
            this.cell = cell;
        }

        public void setResverse(int resverse) {
            this.resverse = resverse;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setfImages(String[] fImages) {
            this.fImages = fImages;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setCouponDiscount(String couponDiscount) {
            this.couponDiscount = couponDiscount;
        }

        public void setGrouponDiscount(String grouponDiscount) {
            this.grouponDiscount = grouponDiscount;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setFeature(String feature) {
            this.feature = feature;
        }

        /**
         * Returns the stored array itself, not a copy.
         */
        public String[] getBookUrl() {
            return bookUrl;
        }

        public void setBookUrl(String[] bookUrl) {
            this.bookUrl = bookUrl;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public void setDetailsImages(String[] detailsImages) {
            this.detailsImages = detailsImages;
        }
    }

    /** 周边团购/优惠券 */
    public static class CldNearCoupon {
        /**
         * allCount and shopcount are plain ints set independently; neither is computed from the
         * shops list.
         */
        private int allCount;
        private String src;
        private String value;
        private String price;
        /**
         * uid is a String id here, as in CldParkDetail.
         */
        private String uid;
        private String title;
        private String wapLoc;
        /**
         * wapimg_url keeps its underscore name; setWapimg_url stores the caller's array.
         */
        private String[] wapimg_url;
        private String category;
        private String subcategory;
        /**
         * type is an int here but a String in CldNearBean.
         */
        private int type;
        /**
         * starttime and endtime are longs stored unchanged; this class does no unit conversion.
         */
        private long starttime;
        private long endtime;
        /**
         * comment is an int here and a String in CldNearBean.
         */
        private int comment;
        private String summary;
        private String tag;
        /**
         * Each coupon carries its own shops list, of the same CldNearBean type that CldCouponsList
         * uses.
         */
        private List<CldNearBean> shops;
        private int shopcount;

        public void setAllCount(int allCount) {
            this.allCount = allCount;
        }

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setWapLoc(String wapLoc) {
            this.wapLoc = wapLoc;
        }

        public void setWapimg_url(String[] wapimg_url) {
            this.wapimg_url = wapimg_url;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getSubcategory() {
            return subcategory;
        }

        public void setSubcategory(String subcategory) {
            this.subcategory = subcategory;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getStarttime() {
            return starttime;
        }

        public void setStarttime(long starttime) {
            this.starttime = starttime;
        }

        public long getEndtime() {
            return endtime;
        }

        public void setEndtime(long endtime) {
            this.endtime = endtime;
        }

        public int getComment() {
            return comment;
        }

        public void setComment(int comment) {
            this.comment = comment;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public List<CldNearBean> getShops() {
            return shops;
        }

        public void setShops(List<CldNearBean> shops) {
            this.shops = shops;
        }

        public void setShopcount(int shopcount) {
            this.shopcount = shopcount;
        }
    }

    /** 停车场详情 */
    public static class CldParkDetail {
        /**
         * Every field here is a String except imgurl, so counts, coordinates and prices are all
         * held as text.
         */
        private String src;
        private String type;
        /**
         * Coordinates are strings named longitude and latitude rather than the long x and y of the
         * other beans.
         */
        private String longitude;
        private String latitude;
        private String districtid;
        private String dist;
        /**
         * total and leftNum are strings, so comparing them needs parsing first.
         */
        private String total;
        private String leftNum;
        private String cell;
        private String status;
        private String map;
        /**
         * updatetime and srcUpdatetime are held as two separate strings.
         */
        private String updatetime;
        private String srcUpdatetime;
        private String reserved;
        /**
         * huid and hid are both Strings here, while HotelRoom keeps its hid as a long.
         */
        private String huid;
        private String hid;
        private String name;
        private String parkid;
        private String addr;
        private String price;
        /**
         * Price, its unit, its description and its time are four separate strings.
         */
        private String priceUnit;
        private String priceDesc;
        private String priceTime;
        /**
         * imgurl is a list of plain strings, not CldBDImg items.
         */
        private List<String> imgurl;
        private String dataStatus;
        private String uid;
        private String srcname;

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getDistrictid() {
            return districtid;
        }

        public void setDistrictid(String districtid) {
            this.districtid = districtid;
        }

        public String getDist() {
            return dist;
        }

        public void setDist(String dist) {
            this.dist = dist;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setLeftNum(String leftNum) {
            this.leftNum = leftNum;
        }

        public String getCell() {
            return cell;
        }

        public void setCell(String cell) {
            this.cell = cell;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMap() {
            return map;
        }

        public void setMap(String map) {
            this.map = map;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public void setSrcUpdatetime(String srcUpdatetime) {
            this.srcUpdatetime = srcUpdatetime;
        }

        public void setReserved(String reserved) {
            this.reserved = reserved;
        }

        public String getHuid() {
            return huid;
        }

        public void setHuid(String huid) {
            this.huid = huid;
        }

        public String getHid() {
            return hid;
        }

        public void setHid(String hid) {
            this.hid = hid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParkid(String parkid) {
            this.parkid = parkid;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setPriceUnit(String priceUnit) {
            this.priceUnit = priceUnit;
        }

        public void setPriceDesc(String priceDesc) {
            this.priceDesc = priceDesc;
        }

        public void setPriceTime(String priceTime) {
            this.priceTime = priceTime;
        }

        public List<String> getImgurl() {
            return imgurl;
        }

        public void setImgurl(List<String> imgurl) {
            this.imgurl = imgurl;
        }

        public void setDataStatus(String dataStatus) {
            this.dataStatus = dataStatus;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setSrcname(String srcname) {
            this.srcname = srcname;
        }
    }

    /** 超级车场详情 */
    public static class CldSuperCarDetail {
        /**
         * Numeric codes are ints, with x and y as longs.
         */
        private int src;
        private int status;
        private int cell;
        private int districtid;
        private int dist;
        private int map;
        private long x;
        private long y;
        /**
         * score stays a String, while the fields around it are ints.
         */
        private String score;
        /**
         * updatetime and src_updatetime are ints, unlike the string pair in CldParkDetail.
         */
        private int updatetime;
        private int src_updatetime;
        /**
         * openhoursLen and openhours are both strings and are set separately.
         */
        private String openhoursLen;
        private String huid;
        private String hid;
        private String storename;
        private String addr;
        /**
         * imgurl holds plain strings; the services list below holds ServiceDetail items.
         */
        private List<String> imgurl;
        private String wapurl;
        private String logourl;
        private String waptitle;
        /**
         * The field and its setter keep the spelling compayname.
         */
        private String compayname;
        private String openhours;
        private String phone;
        /**
         * setServices stores the list it is passed.
         */
        private List<ServiceDetail> services;

        public int getSrc() {
            return src;
        }

        public void setSrc(int src) {
            this.src = src;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getCell() {
            return cell;
        }

        public void setCell(int cell) {
            this.cell = cell;
        }

        public int getDistrictid() {
            return districtid;
        }

        public void setDistrictid(int districtid) {
            this.districtid = districtid;
        }

        public int getDist() {
            return dist;
        }

        public void setDist(int dist) {
            this.dist = dist;
        }

        public int getMap() {
            return map;
        }

        public void setMap(int map) {
            this.map = map;
        }

        public long getX() {
            return x;
        }

        public void setX(long x) {
            this.x = x;
        }

        public long getY() {
            return y;
        }

        public void setY(long y) {
            this.y = y;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public int getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(int updatetime) {
            this.updatetime = updatetime;
        }

        public void setSrc_updatetime(int src_updatetime) {
            this.src_updatetime = src_updatetime;
        }

        public void setOpenhoursLen(String openhoursLen) {
            this.openhoursLen = openhoursLen;
        }

        public String getHuid() {
            return huid;
        }

        public void setHuid(String huid) {
            this.huid = huid;
        }

        public String getHid() {
            return hid;
        }

        public void setHid(String hid) {
            this.hid = hid;
        }

        public void setStorename(String storename) {
            this.storename = storename;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public List<String> getImgurl() {
            return imgurl;
        }

        public void setImgurl(List<String> imgurl) {
            this.imgurl = imgurl;
        }

        public String getWapurl() {
            return wapurl;
        }

        public void setWapurl(String wapurl) {
            this.wapurl = wapurl;
        }

        public String getLogourl() {
            return logourl;
        }

        public void setLogourl(String logourl) {
            this.logourl = logourl;
        }

        public String getWaptitle() {
            return waptitle;
        }

        public void setWaptitle(String waptitle) {
            this.waptitle = waptitle;
        }

        public void setCompayname(String compayname) {
            this.compayname = compayname;
        }

        public void setOpenhours(String openhours) {
            this.openhours = openhours;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setServices(List<ServiceDetail> services) {
            this.services = services;
        }

        /** 服务项 */
        public static class ServiceDetail {
            /**
             * All fields are strings, including the two prices and is_sale, so readers must parse
             * them themselves.
             */
            private String descript;
            /**
             * The underscore names match their setters, such as setDiscount_price.
             */
            private String discount_price;
            private String is_sale;
            private String origin_price;
            private String product_name;
            private String second_category_id;
            private String service_id;
            private String orderurl;

            public void setDescript(String descript) {
                this.descript = descript;
            }

            public void setDiscount_price(String discount_price) {
                this.discount_price = discount_price;
            }

            public void setIs_sale(String is_sale) {
                this.is_sale = is_sale;
            }

            public void setOrigin_price(String origin_price) {
                this.origin_price = origin_price;
            }

            public void setProduct_name(String product_name) {
                this.product_name = product_name;
            }

            public void setSecond_category_id(String second_category_id) {
                this.second_category_id = second_category_id;
            }

            public void setService_id(String service_id) {
                this.service_id = service_id;
            }

            public void setOrderurl(String orderurl) {
                this.orderurl = orderurl;
            }
        }
    }

    /** 酒店房型 */
    public static class HotelRoom {
        /**
         * hid is a long here, while CldParkDetail and CldSuperCarDetail keep hid as a String.
         */
        private String fromName;
        private int srcid;
        private long hid;
        private String typeName;
        /**
         * price is a String and rebate an int.
         */
        private String price;
        private int rebate;
        /**
         * Check-in and check-out dates are strings with no format enforced.
         */
        private String checkIndate;
        private String checkOutdate;
        private int status;
        /**
         * bookUrl is a single String here, while CldNearBean keeps bookUrl as a String array.
         */
        private String bookUrl;

        public void setFromName(String fromName) {
            this.fromName = fromName;
        }

        public void setSrcid(int srcid) {
            this.srcid = srcid;
        }

        public long getHid() {
            return hid;
        }

        public void setHid(long hid) {
            this.hid = hid;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setRebate(int rebate) {
            this.rebate = rebate;
        }

        public void setCheckIndate(String checkIndate) {
            this.checkIndate = checkIndate;
        }

        public void setCheckOutdate(String checkOutdate) {
            this.checkOutdate = checkOutdate;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getBookUrl() {
            return bookUrl;
        }

        public void setBookUrl(String bookUrl) {
            this.bookUrl = bookUrl;
        }
    }
}
