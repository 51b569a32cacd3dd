/*
 * Groups request parameter holders as static nested classes; a caller builds one through its
 * all-argument constructor and passes it on to request code elsewhere. No nested class validates,
 * converts or sends anything. Every constructor copies each argument into the field of the same
 * role without checks, so null strings and zero or negative numbers pass through unchanged.
 * RepairBean and DriverOutHistory keep a reference to a caller-supplied PaginationBean rather than
 * copying it. Some holders expose getters and setters, while others only have a constructor.
 */
package com.project.vpr.http;

/**
 *
 * 参数的bean
 */
public class ParamesItemUtils {
    //分页对象
    public static class PaginationBean {
        /**
         * Page index and page size are stored exactly as given, with no lower or upper bound, so a
         * zero or negative value reaches whatever request is built from this object.
         */
        private int page;
        private int rows;

        public PaginationBean(int page, int rows) {
            this.page = page;
            this.rows = rows;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getRows() {
            return rows;
        }

        public void setRows(int rows) {
            this.rows = rows;
        }
    }


    /**
     * Holds a location string plus page and rows, but unlike PaginationBean it has no accessors,
     * so once built its values cannot be read or changed through method calls.
     */
    public static class PageBean {
        /**
         * Kept as one string; the constructor does not parse or split it into separate
         * coordinates.
         */
        private String CurrLAL;
        private int page;
        private int rows;

        public PageBean(String CurrLAL, int page, int rows) {
            this.CurrLAL = CurrLAL;
            this.page = page;
            this.rows = rows;
        }
    }

    /////监控摄像头的请求bean
    public static class CameraList {
        /**
         * Corner coordinates are whole longs, so fractional degrees cannot be held unless the
         * caller scales them to integers before construction.
         */
        private long lon1;
        private long lat1;
        private long lon2;
        private long lat2;

        /**
         * Each x argument goes to a longitude field and each y to a latitude field, so
         * CameraList(a, b, c, d) stores lon1=a, lat1=b, lon2=c, lat2=d, making (x1, y1) one corner
         * and (x2, y2) the other.
         */
        public CameraList(long x1, long y1, long x2, long y2) {
            this.lon1 = x1;
            this.lat1 = y1;
            this.lon2 = x2;
            this.lat2 = y2;
        }
    }

    ///////事故报警的请求bean
    public static class ShiGuBean {
        private String plateNumber;
        private double lon;
        private double lat;
        /**
         * Direction is an int with no range check, so any value, including negative ones, is
         * stored as passed.
         */
        private int direction;
        private String remark;
        private String attachmentFolder;

        /**
         * Takes lon before lat, matching the field order; PianHang takes the same two doubles in
         * the opposite order, so check which holder a call site targets.
         */
        public ShiGuBean(String plateNumber, double lon, double lat, int direction, String remark, String attachmentFolder) {
            this.plateNumber = plateNumber;
            this.lon = lon;
            this.lat = lat;
            this.direction = direction;
            this.remark = remark;
            this.attachmentFolder = attachmentFolder;
        }
    }

    /////请求偏航

    public static class PianHang {
        private String plateNumber;
        private double lon;
        private double lat;
        private String position;

        /**
         * Latitude comes before longitude here, the reverse of ShiGuBean, so PianHang(p, 30.5,
         * 120.1, s) stores lat=30.5 and lon=120.1; since both are doubles, swapping them at a call
         * site compiles and silently exchanges the coordinates.
         */
        public PianHang(String plateNumber, double lat, double lon, String position) {
            this.plateNumber = plateNumber;
            this.lon = lon;
            this.lat = lat;
            this.position = position;
        }


    }

    /**
     * Dates are plain strings with no format check, and expireDate is never compared with
     * issueDate, so an expiry earlier than the issue date is accepted.
     */
    public static class CongYeZiGeParams {
        private String userId;
        private String issuingProvince;
        private String cardNo;
        private String issueDate;
        private String expireDate;
        private String jobType;
        private String frontalImgFolder;
        private String backImgFolder;

        /**
         * All eight arguments are Strings, so the compiler cannot catch a call that swaps two of
         * them, such as issueDate and expireDate; match positions against this parameter list when
         * adding or editing call sites.
         */
        public CongYeZiGeParams(String userId, String issuingProvince, String cardNo, String issueDate, String expireDate, String jobType, String frontalImgFolder, String backImgFolder) {
            this.userId = userId;
            this.issuingProvince = issuingProvince;
            this.cardNo = cardNo;
            this.issueDate = issueDate;
            this.expireDate = expireDate;
            this.jobType = jobType;
            this.frontalImgFolder = frontalImgFolder;
            this.backImgFolder = backImgFolder;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getIssuingProvince() {
            return issuingProvince;
        }

        public void setIssuingProvince(String issuingProvince) {
            this.issuingProvince = issuingProvince;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getIssueDate() {
            return issueDate;
        }

        public void setIssueDate(String issueDate) {
            this.issueDate = issueDate;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public void setExpireDate(String expireDate) {
            this.expireDate = expireDate;
        }

        public String getJobType() {
            return jobType;
        }

        public void setJobType(String jobType) {
            this.jobType = jobType;
        }

        public String getFrontalImgFolder() {
            return frontalImgFolder;
        }

        public void setFrontalImgFolder(String frontalImgFolder) {
            this.frontalImgFolder = frontalImgFolder;
        }

        public String getBackImgFolder() {
            return backImgFolder;
        }

        public void setBackImgFolder(String backImgFolder) {
            this.backImgFolder = backImgFolder;
        }
    }

    /**
     * Same shape as CongYeZiGeParams without issuingProvince, expireDate and jobType, so only an
     * issue date is carried.
     */
    public static class BeiAnZhengParams {
        private String userId;
        private String cardNo;
        private String issueDate;

        private String frontalImgFolder;
        private String backImgFolder;

        /**
         * Five String arguments in the order userId, cardNo, issueDate, front image, back image; a
         * misplaced argument still compiles.
         */
        public BeiAnZhengParams(String userId, String cardNo, String issueDate, String frontalImgFolder, String backImgFolder) {
            this.userId = userId;
            this.cardNo = cardNo;
            this.issueDate = issueDate;

            this.frontalImgFolder = frontalImgFolder;
            this.backImgFolder = backImgFolder;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getIssueDate() {
            return issueDate;
        }

        public void setIssueDate(String issueDate) {
            this.issueDate = issueDate;
        }

        public String getFrontalImgFolder() {
            return frontalImgFolder;
        }

        public void setFrontalImgFolder(String frontalImgFolder) {
            this.frontalImgFolder = frontalImgFolder;
        }

        public String getBackImgFolder() {
            return backImgFolder;
        }

        public void setBackImgFolder(String backImgFolder) {
            this.backImgFolder = backImgFolder;
        }
    }

    /**
     * Carries three date strings, issueDate, expireDate and validateDate, none of them parsed or
     * ordered relative to the others.
     */
    public static class DrCardParams {
        private String userId;
        private String permitted;
        private String issuingProvince;
        private String cardNo;
        private String issueDate;
        private String expireDate;
        private String validateDate;
        private String frontalImgFolder;
        private String backImgFolder;

        /**
         * Nine consecutive String parameters with permitted in second place, between userId and
         * issuingProvince; inserting or dropping one argument shifts every later value into the
         * wrong field without a compile error.
         */
        public DrCardParams(String userId, String permitted, String issuingProvince, String cardNo, String issueDate, String expireDate, String validateDate, String frontalImgFolder, String backImgFolder) {
            this.userId = userId;
            this.permitted = permitted;
            this.issuingProvince = issuingProvince;
            this.cardNo = cardNo;
            this.issueDate = issueDate;
            this.expireDate = expireDate;
            this.validateDate = validateDate;
            this.frontalImgFolder = frontalImgFolder;
            this.backImgFolder = backImgFolder;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getPermitted() {
            return permitted;
        }

        public void setPermitted(String permitted) {
            this.permitted = permitted;
        }

        public String getIssuingProvince() {
            return issuingProvince;
        }

        public void setIssuingProvince(String issuingProvince) {
            this.issuingProvince = issuingProvince;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getIssueDate() {
            return issueDate;
        }

        public void setIssueDate(String issueDate) {
            this.issueDate = issueDate;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public void setExpireDate(String expireDate) {
            this.expireDate = expireDate;
        }

        public String getValidateDate() {
            return validateDate;
        }

        public void setValidateDate(String validateDate) {
            this.validateDate = validateDate;
        }

        public String getFrontalImgFolder() {
            return frontalImgFolder;
        }

        public void setFrontalImgFolder(String frontalImgFolder) {
            this.frontalImgFolder = frontalImgFolder;
        }

        public String getBackImgFolder() {
            return backImgFolder;
        }

        public void setBackImgFolder(String backImgFolder) {
            this.backImgFolder = backImgFolder;
        }
    }


    /**
     * Adds name to the card fields the other card holders share, and like them keeps dates as
     * unvalidated strings.
     */
    public static class IDCardParams {
        private String userId;
        private String name;
        private String cardNo;
        private String issueDate;
        private String expireDate;


        private String frontalImgFolder;
        private String backImgFolder;

        /**
         * Seven String arguments; name sits between userId and cardNo, so the two identifiers must
         * not be swapped at call sites.
         */
        public IDCardParams(String userId, String name, String cardNo, String issueDate, String expireDate, String frontalImgFolder, String backImgFolder) {
            this.userId = userId;
            this.name = name;
            this.cardNo = cardNo;
            this.issueDate = issueDate;
            this.expireDate = expireDate;
            this.frontalImgFolder = frontalImgFolder;
            this.backImgFolder = backImgFolder;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getIssueDate() {
            return issueDate;
        }

        public void setIssueDate(String issueDate) {
            this.issueDate = issueDate;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public void setExpireDate(String expireDate) {
            this.expireDate = expireDate;
        }

        public String getFrontalImgFolder() {
            return frontalImgFolder;
        }

        public void setFrontalImgFolder(String frontalImgFolder) {
            this.frontalImgFolder = frontalImgFolder;
        }

        public String getBackImgFolder() {
            return backImgFolder;
        }

        public void setBackImgFolder(String backImgFolder) {
            this.backImgFolder = backImgFolder;
        }
    }

    /**
     * Puts page and rows directly beside the filters, unlike RepairBean and DriverOutHistory,
     * which nest a PaginationBean.
     */
    public static class EngineerParams {
        private int page;
        private int rows;
        private String plateNumber;
        /**
         * startDay and endDay are independent strings; nothing checks that either is present or
         * that the start precedes the end.
         */
        private String startDay;
        private String endDay;
        private String state;
        private String name;
        /**
         * fleetId is set only through the constructor; there is no getter or setter for it, so it
         * cannot be read or changed through methods afterwards.
         */
        private String fleetId;

        public EngineerParams(int page, int rows, String plateNumber, String startDay, String endDay, String state, String name, String fleetId) {
            this.page = page;
            this.rows = rows;
            this.plateNumber = plateNumber;
            this.startDay = startDay;
            this.endDay = endDay;
            this.state = state;
            this.name = name;
            this.fleetId = fleetId;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getRows() {
            return rows;
        }

        public void setRows(int rows) {
            this.rows = rows;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public void setPlateNumber(String plateNumber) {
            this.plateNumber = plateNumber;
        }

        public String getStartDay() {
            return startDay;
        }

        public void setStartDay(String startDay) {
            this.startDay = startDay;
        }

        public String getEndDay() {
            return endDay;
        }

        public void setEndDay(String endDay) {
            this.endDay = endDay;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Pairs a code string with a fault description; unlike SubmitFault it carries no user or
     * vehicle identity.
     */
    public static class AddRemark {
        private String code;
        private String faultDes;

        public AddRemark(String code, String faultDes) {
            this.code = code;
            this.faultDes = faultDes;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getFaultDes() {
            return faultDes;
        }

        public void setFaultDes(String faultDes) {
            this.faultDes = faultDes;
        }
    }

    public static class SubmitFault {
        private String plateNumber;
        private String userId;
        /**
         * Fault kind is a bare int with no range check; what each value means is decided outside
         * this holder.
         */
        private int faultType;
        /**
         * Position is kept as one string rather than as separate lon and lat numbers as in
         * ShiGuBean.
         */
        private String requestPosition;
        private String faultDes;
        private String annexesFolder;

        /**
         * Argument order is plateNumber, userId, faultType, requestPosition, faultDes,
         * annexesFolder; apart from the int in third place the Strings are interchangeable to the
         * compiler.
         */
        public SubmitFault(String plateNumber, String userId, int faultType, String requestPosition, String faultDes, String annexesFolder) {
            this.plateNumber = plateNumber;
            this.userId = userId;
            this.faultType = faultType;
            this.requestPosition = requestPosition;
            this.faultDes = faultDes;
            this.annexesFolder = annexesFolder;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public void setPlateNumber(String plateNumber) {
            this.plateNumber = plateNumber;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getFaultType() {
            return faultType;
        }

        public void setFaultType(int faultType) {
            this.faultType = faultType;
        }

        public String getRequestPosition() {
            return requestPosition;
        }

        public void setRequestPosition(String requestPosition) {
            this.requestPosition = requestPosition;
        }

        public String getFaultDes() {
            return faultDes;
        }

        public void setFaultDes(String faultDes) {
            this.faultDes = faultDes;
        }

        public String getAnnexesFolder() {
            return annexesFolder;
        }

        public void setAnnexesFolder(String annexesFolder) {
            this.annexesFolder = annexesFolder;
        }
    }

    /**
     * Keeps a reference to the caller's PaginationBean instead of copying page and rows, so later
     * setPage or setRows calls on that object change what this holder returns.
     */
    public static class RepairBean {
        private PaginationBean pagination;
        private String userId;
        /**
         * Status filter as an int, stored unchecked; zero is as valid as any other value here.
         */
        private int states;
        /**
         * createDate1 and createDate2 are the two ends of a creation-date range, kept as strings
         * in the order given, with no check on their format or order.
         */
        private String createDate1;
        private String createDate2;

        /**
         * A null pagination is stored as null, and getPagination then returns null.
         */
        public RepairBean(PaginationBean pagination, String userId, int states, String createDate1, String createDate2) {
            this.pagination = pagination;
            this.userId = userId;
            this.states = states;
            this.createDate1 = createDate1;
            this.createDate2 = createDate2;
        }

        public PaginationBean getPagination() {
            return pagination;
        }

        public void setPagination(PaginationBean pagination) {
            this.pagination = pagination;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getStates() {
            return states;
        }

        public void setStates(int states) {
            this.states = states;
        }

        public String getCreateDate1() {
            return createDate1;
        }

        public void setCreateDate1(String createDate1) {
            this.createDate1 = createDate1;
        }

        public String getCreateDate2() {
            return createDate2;
        }

        public void setCreateDate2(String createDate2) {
            this.createDate2 = createDate2;
        }
    }

    /**
     * Same nesting pattern as RepairBean, with start and end as range bounds and no status filter.
     */
    public static class DriverOutHistory {
        private PaginationBean pagination;
        private String userId;
        private String start;
        private String end;

        public DriverOutHistory(PaginationBean pagination, String userId, String start, String end) {
            this.pagination = pagination;
            this.userId = userId;
            this.start = start;
            this.end = end;
        }

        public PaginationBean getPagination() {
            return pagination;
        }

        public void setPagination(PaginationBean pagination) {
            this.pagination = pagination;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }
    }


    /**
     * Fields are package-private with no accessors, so only code in com.project.vpr.http can read
     * them directly.
     */
    public static class ParamsSign {
        String plateNumber;
        String driver;
        String position;
        /**
         * Location stays one string next to the textual position, rather than being split into
         * numbers.
         */
        String lal;

        public ParamsSign(String plateNumber, String driver, String position, String lal) {
            this.plateNumber = plateNumber;
            this.driver = driver;
            this.position = position;
            this.lal = lal;
        }
    }

    /**
     * Two package-private strings with no accessors, set once through the constructor.
     */
    public static class ParamsCfg {
        String catalog;
        String itemname;

        public ParamsCfg(String catalog, String itemname) {
            this.catalog = catalog;
            this.itemname = itemname;
        }
    }


    //提交投诉的bean
    public static class TouSuBean {
        /**
         * Spelled userid in lowercase, while the other holders use userId, so the two are distinct
         * field names.
         */
        private String userid;
        private String version;
        private String title;
        private String content;
        private String address;
        private String attachment;

        public TouSuBean(String userid, String version, String title, String content, String address, String attachment) {
            this.userid = userid;
            this.version = version;
            this.title = title;
            this.content = content;
            this.address = address;
            this.attachment = attachment;
        }
    }


    /**
     * Package-private fields with no accessors, like the other account holders below.
     */
    public static class ChangePhoneBean {

        String userId;
        String verifyCode;

        String newMobile;

        public ChangePhoneBean(String userId, String verifyCode, String newMobile) {
            this.userId = userId;
            this.verifyCode = verifyCode;
            this.newMobile = newMobile;
        }
    }

    public static class ChangePassMibleBean {

        String userId;
        String newpassword;

        String verifyCode;


        /**
         * Order is userId, newpassword, verifyCode; ChangePassBean shares the first two positions
         * but takes oldpassword third, so the two calls look alike and must not be mixed up.
         */
        public ChangePassMibleBean(String userId, String newpassword, String verifyCode) {
            this.userId = userId;
            this.newpassword = newpassword;
            this.verifyCode = verifyCode;
        }
    }

    public static class ChangePassBean {

        String userId;
        String newpassword;

        String oldpassword;

        /**
         * oldpassword comes last, after newpassword; swapping the two Strings compiles and stores
         * each in the other field.
         */
        public ChangePassBean(String userId, String newpassword, String oldpassword) {
            this.userId = userId;
            this.newpassword = newpassword;
            this.oldpassword = oldpassword;
        }
    }

    public static class SetPassBean {

        String userId;
        String password;

        /**
         * Holds only an id and one password, with no old password or verification code alongside.
         */
        public SetPassBean(String userId, String password) {
            this.userId = userId;
            this.password = password;
        }
    }

    //获取登录验证码的bean
    public static class GetLgCode {
        String phone;
        String type;

        /**
         * type is a free-form string with no set of allowed values enforced here.
         */
        public GetLgCode(String phone, String type) {
            this.phone = phone;
            this.type = type;
        }
    }

    //验证码登录
    public static class LoginBeanCode {
        String phone;
        String code;

        /**
         * Phone and code are stored as strings, so leading zeros in either are kept.
         */
        public LoginBeanCode(String phone, String code) {
            this.phone = phone;
            this.code = code;
        }
    }


    //登录
    public static class LoginBean {
        String username;
        String password;

        /**
         * Fields are package-private and have no accessors, so values can be read only from within
         * this package.
         */
        public LoginBean(String username, String password) {
            this.username = username;
            this.password = password;
        }
    }
}
