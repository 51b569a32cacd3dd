/*
 * Stand-in for the app's backend (the /learun/adms/... REST server behind http.ApiService): the
 * in-memory data of BackendServer and the work of each endpoint. Loaded once from the seed file
 * (stubs/server/seed.json); changes live only as long as the store.
 */
package com.project.vpr.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The backend's data and rules. Every method that answers a request is synchronized, so the
 * server's worker threads see one consistent store.
 */
public final class BackendStore {

    /** Reply codes of the envelope {code, info, data}. */
    public static final int OK = 200;
    public static final int FAIL = 400;
    public static final int STALE_TOKEN = 410;
    public static final int ERROR = 500;

    /** Driver work states, as driver/state and the driver list send them. */
    public static final int WORK_IDLE = 1;
    public static final int WORK_ON = 2;
    public static final int WORK_OFF = 4;

    /** Message states: 4 is read, anything else unread. */
    public static final int MSG_UNREAD = 1;
    public static final int MSG_READ = 4;

    /** Station kinds, in the order of their tp (1 charging, 2 repair, 3 parking, 4 gas). */
    public static final List<String> STATION_KINDS = Collections.unmodifiableList(
            Arrays.asList("charge", "garage", "carpark", "gas"));

    /** Roles. */
    public static final int ROLE_DRIVER = 1;
    public static final int ROLE_LEADER = 2;

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    /** One reply envelope. */
    public static final class Reply {
        public final int code;
        public final String info;
        public final JsonElement data;

        Reply(int code, String info, JsonElement data) {
            this.code = code;
            this.info = info;
            this.data = data == null ? JsonNull.INSTANCE : data;
        }

        public JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("info", info);
            o.add("data", data);
            return o;
        }
    }

    static Reply ok(JsonElement data) {
        return new Reply(OK, "响应成功", data);
    }

    static Reply ok(String info, JsonElement data) {
        return new Reply(OK, info, data);
    }

    static Reply fail(String info) {
        return new Reply(FAIL, info, null);
    }

    static Reply staleToken() {
        return new Reply(STALE_TOKEN, "登录已过期，请重新登录", null);
    }

    private final JsonObject syscfg;
    private final List<String> banners = new ArrayList<>();
    private final Map<String, JsonObject> departments = new LinkedHashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> cars = new LinkedHashMap<>();
    private final Map<String, JsonObject> projects = new LinkedHashMap<>();
    private final Map<String, JsonObject> points = new LinkedHashMap<>();
    private final Map<String, JsonObject> tasks = new LinkedHashMap<>();
    private final Map<String, JsonObject> messages = new LinkedHashMap<>();
    private final Map<String, Map<String, JsonObject>> stations = new LinkedHashMap<>();
    private final List<JsonObject> annexes = new ArrayList<>();
    private final Map<String, JsonObject> repairs = new LinkedHashMap<>();
    private final List<JsonObject> worklogs = new ArrayList<>();
    /** Passage lines, each with the cars ("cars") it is permitted to. */
    private final List<JsonObject> mapLines = new ArrayList<>();
    private final List<JsonObject> accidents = new ArrayList<>();
    private final List<JsonObject> yaws = new ArrayList<>();
    /** token → userId */
    private final Map<String, String> tokens = new HashMap<>();
    private int worklogSeq;
    private int repairSeq;

    /** Reads the seed file. Relative days in it (worklogs, mileage) count back from today. */
    public static BackendStore load(Path seed) throws IOException {
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            return new BackendStore(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    public BackendStore(JsonObject seed) {
        LocalDate today = LocalDate.now();
        syscfg = seed.has("syscfg") ? seed.getAsJsonObject("syscfg") : new JsonObject();
        for (JsonElement e : array(seed, "banners")) {
            banners.add(e.getAsString());
        }
        for (JsonObject d : objects(array(seed, "departments"))) {
            departments.put(str(d, "departmentId"), d);
        }
        for (JsonObject u : objects(array(seed, "users"))) {
            users.put(str(u, "userId"), u);
        }
        for (JsonObject c : objects(array(seed, "cars"))) {
            JsonArray days = new JsonArray();
            for (JsonObject m : objects(array(c, "dailyMileage"))) {
                JsonObject day = new JsonObject();
                day.addProperty("Date", today.minusDays(m.get("daysAgo").getAsLong()).format(DAY));
                day.addProperty("Km", m.get("km").getAsDouble());
                days.add(day);
            }
            c.add("dailyMileage", days);
            cars.put(str(c, "PlateNumber"), c);
        }
        for (JsonObject p : objects(array(seed, "projects"))) {
            projects.put(str(p, "Code"), p);
            for (JsonObject pt : objects(array(p, "points"))) {
                points.put(str(pt, "Id"), pt);
            }
        }
        for (JsonObject t : objects(array(seed, "tasks"))) {
            tasks.put(str(t, "Code"), t);
        }
        for (JsonObject m : objects(array(seed, "messages"))) {
            messages.put(str(m, "LogId"), m);
        }
        JsonObject st = seed.has("stations") ? seed.getAsJsonObject("stations") : new JsonObject();
        for (Map.Entry<String, JsonElement> kind : st.entrySet()) {
            Map<String, JsonObject> byCode = new LinkedHashMap<>();
            for (JsonObject s : objects(kind.getValue().getAsJsonArray())) {
                byCode.put(str(s, "Code"), s);
            }
            stations.put(kind.getKey(), byCode);
        }
        annexes.addAll(objects(array(seed, "annexes")));
        mapLines.addAll(objects(array(seed, "mapLines")));
        for (JsonObject r : objects(array(seed, "repairs"))) {
            repairs.put(str(r, "Code"), r);
        }
        for (JsonObject w : objects(array(seed, "worklogs"))) {
            LocalDateTime in = LocalDateTime.of(today.minusDays(w.get("daysAgo").getAsLong()),
                    LocalTime.parse(str(w, "in")));
            long minutes = Math.round(w.get("hours").getAsDouble() * 60);
            JsonObject log = new JsonObject();
            log.addProperty("Id", "W" + (++worklogSeq));
            log.addProperty("UserId", str(w, "userId"));
            log.addProperty("DriverName", str(users.get(str(w, "userId")), "realName"));
            log.addProperty("PlateNumber", str(w, "PlateNumber"));
            log.addProperty("InTime", in.format(TIME));
            log.addProperty("InPosition", str(w, "InPosition"));
            log.addProperty("InLAL", str(w, "InLAL"));
            log.addProperty("OutTime", in.plusMinutes(minutes).format(TIME));
            log.addProperty("OutPosition", str(w, "InPosition"));
            log.addProperty("OutLAL", str(w, "InLAL"));
            worklogs.add(log);
        }
    }

    // ------------------------------------------------------------------ sign-in and tokens

    /** user/login: checks the password and issues a new token. */
    public synchronized Reply login(JsonElement data) {
        JsonObject d = obj(data);
        String account = str(d, "username");
        String password = str(d, "password");
        if (account.isEmpty() || password.isEmpty()) {
            return fail("请输入账号和密码");
        }
        for (JsonObject u : users.values()) {
            if (account.equals(str(u, "account")) || account.equals(str(u, "mobile"))) {
                if (!password.equals(str(u, "password"))) {
                    break;
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, str(u, "userId"));
                return ok("登录成功", userInfo(u, token));
            }
        }
        return fail("账号或密码错误");
    }

    /** The user a token was issued to, or null when the token is unknown (stale). */
    public synchronized String userOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** Drops a token, as if it had timed out on the server. */
    public synchronized void expire(String token) {
        tokens.remove(token);
    }

    /** user/info: the signed-in user's profile and cars. */
    public synchronized Reply userInfo(String userId, String token) {
        return ok(userInfo(users.get(userId), token));
    }

    private JsonObject userInfo(JsonObject u, String token) {
        JsonObject base = new JsonObject();
        for (String key : new String[]{"userId", "account", "realName", "mobile", "headIcon", "departmentId", "bindCar"}) {
            base.addProperty(key, str(u, key));
        }
        JsonObject dept = departments.get(str(u, "departmentId"));
        base.addProperty("departmentName", dept == null ? "" : str(dept, "name"));
        base.addProperty("token", token);
        base.addProperty("roleType", u.get("roleType").getAsInt());
        JsonObject info = new JsonObject();
        info.add("baseinfo", base);
        JsonArray list = new JsonArray();
        for (String plate : carsOf(u)) {
            list.add(plate);
        }
        info.add("cars", list);
        return info;
    }

    private boolean isLeader(JsonObject u) {
        return u.get("roleType").getAsInt() == ROLE_LEADER;
    }

    /** A driver's own cars; a fleet leader's: every car of the fleet. */
    private List<String> carsOf(JsonObject u) {
        List<String> list = new ArrayList<>();
        if (isLeader(u)) {
            for (JsonObject c : cars.values()) {
                if (str(c, "DepartmentId").equals(str(u, "departmentId"))) {
                    list.add(str(c, "PlateNumber"));
                }
            }
        } else {
            for (JsonElement e : array(u, "cars")) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ cars and fleets

    /** car/info: a car's state and mileage; only for the user's own (or fleet's) cars. */
    public synchronized Reply carInfo(String userId, JsonElement data) {
        String plate = string(data);
        JsonObject car = cars.get(plate);
        if (car == null || !carsOf(users.get(userId)).contains(plate)) {
            return fail("车辆不存在");
        }
        JsonObject info = new JsonObject();
        info.addProperty("PlateNumber", plate);
        info.addProperty("TotalMileage", car.get("TotalMileage").getAsDouble());
        info.addProperty("Electric", car.get("Electric").getAsInt());
        info.addProperty("States", car.get("States").getAsInt());
        info.addProperty("PassCheckEffectiveDay", car.get("PassCheckEffectiveDay").getAsInt());
        info.addProperty("DepartmentId", str(car, "DepartmentId"));
        info.addProperty("DriverName", driverOnCar(plate));
        JsonObject reply = new JsonObject();
        reply.add("info", info);
        reply.add("mileage", mileage(Collections.singletonList(car)));
        return ok(reply);
    }

    /** Today's, this week's (from Monday) and this month's kilometres of the given cars. */
    private JsonObject mileage(List<JsonObject> list) {
        LocalDate today = LocalDate.now();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        LocalDate first = today.withDayOfMonth(1);
        double day = 0, week = 0, month = 0;
        for (JsonObject car : list) {
            for (JsonObject m : objects(array(car, "dailyMileage"))) {
                LocalDate date = LocalDate.parse(str(m, "Date"), DAY);
                double km = m.get("Km").getAsDouble();
                if (date.isAfter(today)) {
                    continue;
                }
                if (date.equals(today)) {
                    day += km;
                }
                if (!date.isBefore(monday)) {
                    week += km;
                }
                if (!date.isBefore(first)) {
                    month += km;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("TodayMileage", round1(day));
        o.addProperty("WeekMileage", round1(week));
        o.addProperty("MonthMileage", round1(month));
        return o;
    }

    private JsonObject carRow(JsonObject car) {
        JsonObject row = new JsonObject();
        row.addProperty("PlateNumber", str(car, "PlateNumber"));
        row.addProperty("States", car.get("States").getAsInt());
        row.addProperty("Electric", car.get("Electric").getAsInt());
        row.addProperty("TotalMileage", car.get("TotalMileage").getAsDouble());
        row.addProperty("PassCheckEffectiveDay", car.get("PassCheckEffectiveDay").getAsInt());
        row.addProperty("DriverName", driverOnCar(str(car, "PlateNumber")));
        return row;
    }

    /** car/list: the cars the user may see, paged when page/rows are given. */
    public synchronized Reply carList(String userId, JsonElement data) {
        List<JsonElement> rows = new ArrayList<>();
        for (String plate : carsOf(users.get(userId))) {
            rows.add(carRow(cars.get(plate)));
        }
        JsonObject d = data != null && data.isJsonObject() ? data.getAsJsonObject() : null;
        if (d != null && d.has("page")) {
            return ok(page(rows, integer(d, "page"), integer(d, "rows")));
        }
        return ok(toArray(rows));
    }

    /** car/fleet: a fleet's cars, drivers, mileage and work hours; data is the department id. */
    public synchronized Reply carFleet(String userId, JsonElement data) {
        JsonObject u = users.get(userId);
        String dept = string(data);
        if (dept.isEmpty()) {
            dept = str(u, "departmentId");
        }
        if (!departments.containsKey(dept)) {
            return fail("车队不存在");
        }
        if (!dept.equals(str(u, "departmentId"))) {
            return fail("无权查看该车队");
        }
        List<JsonObject> fleetCars = new ArrayList<>();
        JsonArray carRows = new JsonArray();
        for (JsonObject c : cars.values()) {
            if (dept.equals(str(c, "DepartmentId"))) {
                fleetCars.add(c);
                carRows.add(carRow(c));
            }
        }
        JsonArray drivers = new JsonArray();
        double[] hours = new double[3];
        for (JsonObject d : users.values()) {
            if (!dept.equals(str(d, "departmentId")) || isLeader(d)) {
                continue;
            }
            drivers.add(driverRow(d));
            double[] h = workHours(str(d, "userId"));
            for (int i = 0; i < 3; i++) {
                hours[i] += h[i];
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("cars", carRows);
        reply.add("drivers", drivers);
        reply.addProperty("dirverCount", drivers.size());
        reply.add("mileage", mileage(fleetCars));
        reply.add("work", hoursJson(hours));
        return ok(reply);
    }

    private JsonObject driverRow(JsonObject d) {
        JsonObject row = new JsonObject();
        row.addProperty("UserId", str(d, "userId"));
        row.addProperty("Name", str(d, "realName"));
        row.addProperty("Phone", str(d, "mobile"));
        JsonObject open = openWorklog(str(d, "userId"));
        row.addProperty("PlateNumber", open != null ? str(open, "PlateNumber") : str(d, "bindCar"));
        row.addProperty("HeadIcon", str(d, "headIcon"));
        row.addProperty("WorkStates", d.get("workState").getAsInt());
        return row;
    }

    // ------------------------------------------------------------------ driver work

    /** driver/state: the signed-in driver's work state (1 idle, 2 working, 4 off duty). */
    public synchronized Reply driverState(String userId, JsonElement data) {
        return ok(new JsonPrimitive(users.get(userId).get("workState").getAsInt()));
    }

    /** driver/signin: starts a work period on a car of the driver's. */
    public synchronized Reply signIn(String userId, JsonElement data) {
        JsonObject d = obj(data);
        JsonObject u = users.get(userId);
        String plate = str(d, "plateNumber");
        if (!userId.equals(str(d, "driver"))) {
            return fail("只能为本人打卡");
        }
        if (!carsOf(u).contains(plate)) {
            return fail("车辆不存在");
        }
        if (openWorklog(userId) != null) {
            return fail("您已上班，请勿重复打卡");
        }
        String other = driverOnCar(plate);
        if (!other.isEmpty()) {
            return fail("该车辆已由" + other + "上班驾驶");
        }
        JsonObject log = new JsonObject();
        log.addProperty("Id", "W" + (++worklogSeq));
        log.addProperty("UserId", userId);
        log.addProperty("DriverName", str(u, "realName"));
        log.addProperty("PlateNumber", plate);
        log.addProperty("InTime", LocalDateTime.now().format(TIME));
        log.addProperty("InPosition", str(d, "position"));
        log.addProperty("InLAL", str(d, "lal"));
        log.add("OutTime", JsonNull.INSTANCE);
        worklogs.add(log);
        u.addProperty("workState", WORK_ON);
        return ok("上班打卡成功", null);
    }

    /** driver/signout: ends the driver's open work period, on the car it began on. */
    public synchronized Reply signOut(String userId, JsonElement data) {
        JsonObject d = obj(data);
        if (!userId.equals(str(d, "driver"))) {
            return fail("只能为本人打卡");
        }
        JsonObject log = openWorklog(userId);
        if (log == null) {
            return fail("您还未上班");
        }
        if (!str(log, "PlateNumber").equals(str(d, "plateNumber"))) {
            return fail("请使用上班车辆" + str(log, "PlateNumber") + "下班打卡");
        }
        log.addProperty("OutTime", LocalDateTime.now().format(TIME));
        log.addProperty("OutPosition", str(d, "position"));
        log.addProperty("OutLAL", str(d, "lal"));
        users.get(userId).addProperty("workState", WORK_OFF);
        return ok("下班打卡成功", null);
    }

    /** driver/workstatistics: hours worked today, this week and this month; data is the user id. */
    public synchronized Reply workStatistics(String userId, JsonElement data) {
        String who = string(data);
        if (who.isEmpty()) {
            who = userId;
        }
        JsonObject target = users.get(who);
        if (target == null) {
            return fail("用户不存在");
        }
        if (!who.equals(userId) && !(isLeader(users.get(userId))
                && str(target, "departmentId").equals(str(users.get(userId), "departmentId")))) {
            return fail("无权查看");
        }
        return ok(hoursJson(workHours(who)));
    }

    /** driver/worklog: a driver's work periods (own, or a fleet leader's driver's), newest first, filtered by start/end day. */
    public synchronized Reply worklog(String userId, JsonElement data) {
        JsonObject d = obj(data);
        String who = str(d, "userId").isEmpty() ? userId : str(d, "userId");
        if (!who.equals(userId) && (users.get(who) == null || !isLeader(users.get(userId))
                || !str(users.get(who), "departmentId").equals(str(users.get(userId), "departmentId")))) {
            return fail("无权查看");
        }
        String start = str(d, "start");
        String end = str(d, "end");
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject log : worklogs) {
            if (!who.equals(str(log, "UserId")) || !inDayRange(str(log, "InTime"), start, end)) {
                continue;
            }
            JsonObject row = log.deepCopy();
            row.remove("UserId");
            if (row.get("OutTime").isJsonNull()) {
                row.addProperty("OutTime", "");
            }
            rows.add(row);
        }
        Collections.sort(rows, descending("InTime"));
        JsonObject pagination = obj(d.get("pagination"));
        return ok(page(rows, pageOf(pagination), rowsOf(pagination)));
    }

    private JsonObject openWorklog(String userId) {
        for (JsonObject log : worklogs) {
            if (userId.equals(str(log, "UserId")) && log.get("OutTime").isJsonNull()) {
                return log;
            }
        }
        return null;
    }

    private String driverOnCar(String plate) {
        for (JsonObject log : worklogs) {
            if (plate.equals(str(log, "PlateNumber")) && log.get("OutTime").isJsonNull()) {
                return str(log, "DriverName");
            }
        }
        return "";
    }

    /** Hours of [today, week, month] for one driver; an open period counts up to now. */
    private double[] workHours(String userId) {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime today = now.toLocalDate().atStartOfDay();
        LocalDateTime[] from = {today, today.with(DayOfWeek.MONDAY), today.withDayOfMonth(1)};
        double[] hours = new double[3];
        for (JsonObject log : worklogs) {
            if (!userId.equals(str(log, "UserId"))) {
                continue;
            }
            LocalDateTime in = LocalDateTime.parse(str(log, "InTime"), TIME);
            LocalDateTime out = log.get("OutTime").isJsonNull() ? now : LocalDateTime.parse(str(log, "OutTime"), TIME);
            for (int i = 0; i < 3; i++) {
                LocalDateTime a = in.isAfter(from[i]) ? in : from[i];
                LocalDateTime b = out.isBefore(now) ? out : now;
                if (b.isAfter(a)) {
                    hours[i] += Duration.between(a, b).getSeconds() / 3600.0;
                }
            }
        }
        return hours;
    }

    private static JsonObject hoursJson(double[] h) {
        JsonObject o = new JsonObject();
        o.addProperty("Today", round1(h[0]));
        o.addProperty("Week", round1(h[1]));
        o.addProperty("Month", round1(h[2]));
        return o;
    }

    // ------------------------------------------------------------------ configuration and images

    /** dataitem/syscfg: one setting's value; data is the item name. */
    public synchronized Reply sysConfig(String userId, JsonElement data) {
        String name = string(data);
        if (!syscfg.has(name)) {
            return fail("配置项不存在");
        }
        return ok(syscfg.get(name));
    }

    /** dtimg/list: the home banner image addresses, under the given base URL. */
    public synchronized Reply banners(String baseUrl) {
        JsonArray list = new JsonArray();
        for (String b : banners) {
            list.add(baseUrl + "res/banner/" + b);
        }
        return ok(list);
    }

    /** annexes/list: the files of one folder; data is the folder id. */
    public synchronized Reply annexes(String userId, JsonElement data) {
        String folder = string(data);
        JsonArray list = new JsonArray();
        for (JsonObject f : annexes) {
            if (!folder.isEmpty() && folder.equals(str(f, "F_FolderId"))) {
                list.add(f.deepCopy());
            }
        }
        return ok(list);
    }

    // ------------------------------------------------------------------ projects and tasks

    /** project: a project and its contract points; data is the project code. */
    public synchronized Reply project(String userId, JsonElement data) {
        JsonObject p = projects.get(string(data));
        if (p == null) {
            return fail("项目不存在");
        }
        JsonObject reply = new JsonObject();
        reply.add("project", projectRow(p));
        reply.add("points", array(p, "points").deepCopy());
        return ok(reply);
    }

    /** project/list: projects filtered by plate, day range, state, name and fleet. */
    public synchronized Reply projectList(String userId, JsonElement data) {
        JsonObject d = obj(data);
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject p : projects.values()) {
            String plate = str(d, "plateNumber");
            if (!plate.isEmpty()) {
                boolean uses = false;
                for (JsonObject t : tasks.values()) {
                    uses |= str(t, "ProjectCode").equals(str(p, "Code")) && contains(array(t, "cars"), plate);
                }
                if (!uses) {
                    continue;
                }
            }
            if (matches(p, d, "FleetId")) {
                rows.add(projectRow(p));
            }
        }
        Collections.sort(rows, descending("StartTime"));
        return ok(page(rows, pageOf(d), rowsOf(d)));
    }

    private JsonObject projectRow(JsonObject p) {
        JsonObject row = p.deepCopy();
        row.remove("points");
        row.remove("FleetId");
        return row;
    }

    /** Common filters of EngineerParams: day range on StartTime, state, name, fleet. */
    private boolean matches(JsonObject item, JsonObject d, String fleetKey) {
        if (!inDayRange(str(item, "StartTime"), str(d, "startDay"), str(d, "endDay"))) {
            return false;
        }
        String state = str(d, "state");
        if (!state.isEmpty() && !"0".equals(state) && !state.equals(str(item, "State"))) {
            return false;
        }
        String name = str(d, "name");
        if (!name.isEmpty() && !str(item, "Name").contains(name)) {
            return false;
        }
        String fleet = str(d, "fleetId");
        return fleet.isEmpty() || fleet.equals(str(item, fleetKey));
    }

    /** task/list: tasks filtered as project/list; plateNumber keeps the tasks of that car. */
    public synchronized Reply taskList(String userId, JsonElement data) {
        JsonObject d = obj(data);
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject t : tasks.values()) {
            String plate = str(d, "plateNumber");
            if ((plate.isEmpty() || contains(array(t, "cars"), plate)) && matches(t, d, "Department")) {
                rows.add(taskRow(t));
            }
        }
        Collections.sort(rows, descending("StartTime"));
        return ok(page(rows, pageOf(d), rowsOf(d)));
    }

    private JsonObject taskRow(JsonObject t) {
        JsonObject row = t.deepCopy();
        row.remove("cars");
        row.remove("pointIds");
        JsonArray plates = array(t, "cars");
        StringBuilder carList = new StringBuilder();
        for (JsonElement e : plates) {
            carList.append(carList.length() > 0 ? "," : "").append(e.getAsString());
        }
        row.addProperty("Car", plates.size());
        row.addProperty("ChoiceCount", plates.size());
        row.addProperty("CarList", carList.toString());
        row.addProperty("Map", "");
        row.addProperty("Log", "");
        return row;
    }

    /** task: a task with its cars, drivers and points; data is the task code. */
    public synchronized Reply task(String userId, JsonElement data) {
        JsonObject t = tasks.get(string(data));
        if (t == null) {
            return fail("任务不存在");
        }
        JsonObject p = projects.get(str(t, "ProjectCode"));
        JsonObject task = new JsonObject();
        task.addProperty("Code", str(t, "Code"));
        task.addProperty("TaskName", str(t, "Name"));
        task.addProperty("ProjectName", p == null ? "" : str(p, "Name"));
        task.addProperty("ProjectCode", str(t, "ProjectCode"));
        task.addProperty("Car", array(t, "cars").size());
        task.addProperty("StartTime", str(t, "StartTime"));
        task.addProperty("EndTime", str(t, "EndTime"));
        task.add("State", t.get("State"));
        task.addProperty("Remark", str(t, "Remark"));
        JsonArray carRows = new JsonArray();
        JsonArray drivers = new JsonArray();
        for (JsonElement e : array(t, "cars")) {
            String plate = e.getAsString();
            JsonObject car = cars.get(plate);
            JsonObject row = new JsonObject();
            row.addProperty("PlateNumber", plate);
            row.addProperty("State", car == null ? 0 : car.get("States").getAsInt());
            carRows.add(row);
            for (JsonObject u : users.values()) {
                if (!isLeader(u) && contains(array(u, "cars"), plate)) {
                    JsonObject dr = new JsonObject();
                    dr.addProperty("Name", str(u, "realName"));
                    dr.addProperty("Phone", str(u, "mobile"));
                    dr.addProperty("PlateNumber", plate);
                    dr.addProperty("WorkState", u.get("workState").getAsInt());
                    drivers.add(dr);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("task", task);
        reply.add("cars", carRows);
        reply.add("drivers", drivers);
        reply.add("points", taskPoints(t));
        return ok(reply);
    }

    private JsonArray taskPoints(JsonObject t) {
        JsonArray list = new JsonArray();
        for (JsonElement id : array(t, "pointIds")) {
            JsonObject pt = points.get(id.getAsString());
            if (pt != null) {
                list.add(pt.deepCopy());
            }
        }
        return list;
    }

    /** task/points: the points of the car's unfinished tasks; data is the plate number. */
    public synchronized Reply taskPoints(String userId, JsonElement data) {
        String plate = string(data);
        JsonArray list = new JsonArray();
        for (JsonObject t : tasks.values()) {
            if (t.get("State").getAsInt() != 4 && contains(array(t, "cars"), plate)) {
                list.addAll(taskPoints(t));
            }
        }
        return ok(list);
    }

    // ------------------------------------------------------------------ messages

    /** message/txtlist (1), securitylist (2), formlist (3): the user's messages, newest first. */
    public synchronized Reply messageList(String userId, int type, JsonElement data) {
        JsonObject d = obj(data);
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject m : messages.values()) {
            if (userId.equals(str(m, "ReceiverId")) && m.get("Type").getAsInt() == type) {
                rows.add(messageRow(m));
            }
        }
        Collections.sort(rows, descending("SendTime"));
        return ok(page(rows, pageOf(d), rowsOf(d)));
    }

    private static JsonObject messageRow(JsonObject m) {
        JsonObject row = m.deepCopy();
        row.remove("ReceiverId");
        return row;
    }

    private JsonObject ownMessage(String userId, JsonElement data) {
        JsonObject m = messages.get(string(data));
        return m != null && userId.equals(str(m, "ReceiverId")) ? m : null;
    }

    /** message: one of the user's messages; data is its LogId. */
    public synchronized Reply message(String userId, JsonElement data) {
        JsonObject m = ownMessage(userId, data);
        return m == null ? fail("消息不存在") : ok(messageRow(m));
    }

    /** message/read: marks one of the user's messages read; data is its LogId. */
    public synchronized Reply messageRead(String userId, JsonElement data) {
        JsonObject m = ownMessage(userId, data);
        if (m == null) {
            return fail("消息不存在");
        }
        m.addProperty("State", MSG_READ);
        return ok("操作成功", null);
    }

    // ------------------------------------------------------------------ stations

    /** cwt/{charge,garage,carpark,gas}/list: stations of one kind, nearest first to CurrLAL ("lon,lat"). */
    public synchronized Reply stationList(String kind, JsonElement data) {
        JsonObject d = obj(data);
        final double[] here = lonLat(str(d, "CurrLAL"));
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject s : stations.getOrDefault(kind, Collections.<String, JsonObject>emptyMap()).values()) {
            JsonObject row = stationRow(kind, s);
            if (here != null) {
                row.addProperty("Distance", round1(distanceKm(here[0], here[1],
                        s.get("CldLon").getAsDouble(), s.get("CldLat").getAsDouble())));
            }
            rows.add(row);
        }
        if (here != null) {
            Collections.sort(rows, new Comparator<JsonElement>() {
                @Override
                public int compare(JsonElement a, JsonElement b) {
                    return Double.compare(a.getAsJsonObject().get("Distance").getAsDouble(),
                            b.getAsJsonObject().get("Distance").getAsDouble());
                }
            });
        }
        return ok(page(rows, pageOf(d), rowsOf(d)));
    }

    /** cwt/{charge,garage,carpark,gas}: one station; data is its Code. */
    public synchronized Reply station(String kind, JsonElement data) {
        JsonObject s = stations.getOrDefault(kind, Collections.<String, JsonObject>emptyMap()).get(string(data));
        return s == null ? fail("站点不存在") : ok(stationRow(kind, s));
    }

    /** A station with its kind in "tp", as BaseBean and the station list adapter tell them apart. */
    private static JsonObject stationRow(String kind, JsonObject s) {
        JsonObject row = s.deepCopy();
        row.addProperty("tp", STATION_KINDS.indexOf(kind) + 1);
        return row;
    }

    private static double[] lonLat(String lal) {
        String[] parts = lal.split(",");
        if (parts.length < 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in km. */
    static double distanceKm(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ------------------------------------------------------------------ passage lines, accidents, yaw

    /** api/get_route.php: the passage lines permitted to a car of the user's; data is the plate number. */
    public synchronized Reply mapLines(String userId, JsonElement data) {
        String plate = string(data);
        if (!carsOf(users.get(userId)).contains(plate)) {
            return fail("车辆不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject line : mapLines) {
            if (contains(array(line, "cars"), plate)) {
                JsonObject row = line.deepCopy();
                row.remove("cars");
                list.add(row);
            }
        }
        return ok(list);
    }

    /** camera/report: an accident a car of the user's reports at its position, direction of travel 1-4. */
    public synchronized Reply accidentReport(String userId, JsonElement data) {
        JsonObject d = obj(data);
        String plate = str(d, "plateNumber");
        if (!carsOf(users.get(userId)).contains(plate)) {
            return fail("车辆不存在");
        }
        int direction = integer(d, "direction");
        if (direction < 1 || direction > 4) {
            return fail("请选择行驶方向");
        }
        JsonObject r = new JsonObject();
        r.addProperty("Id", "SG" + (accidents.size() + 1));
        r.addProperty("PlateNumber", plate);
        r.addProperty("ReporterId", userId);
        r.addProperty("Lon", number(d, "lon"));
        r.addProperty("Lat", number(d, "lat"));
        r.addProperty("Direction", direction);
        r.addProperty("Remark", str(d, "remark"));
        r.addProperty("AttachmentFolder", str(d, "attachmentFolder"));
        r.addProperty("ReportTime", LocalDateTime.now().format(TIME));
        accidents.add(r);
        return ok("上报成功", new JsonPrimitive(str(r, "Id")));
    }

    /** The accident reports received so far, oldest first. */
    public synchronized List<JsonObject> accidentReports() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : accidents) {
            list.add(r.deepCopy());
        }
        return list;
    }

    /** The yaw reports received so far, oldest first. */
    public synchronized List<JsonObject> yawReports() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject y : yaws) {
            list.add(y.deepCopy());
        }
        return list;
    }

    /** car/yaw: a car of the user's left its line at the given position. */
    public synchronized Reply carYaw(String userId, JsonElement data) {
        JsonObject d = obj(data);
        String plate = str(d, "plateNumber");
        if (!carsOf(users.get(userId)).contains(plate)) {
            return fail("车辆不存在");
        }
        JsonObject y = new JsonObject();
        y.addProperty("PlateNumber", plate);
        y.addProperty("Lon", number(d, "lon"));
        y.addProperty("Lat", number(d, "lat"));
        y.addProperty("Position", str(d, "position"));
        y.addProperty("Time", LocalDateTime.now().format(TIME));
        yaws.add(y);
        return ok("上报成功", null);
    }

    // ------------------------------------------------------------------ repairs

    /** repair/list: repair orders filtered by requester, state (0 all) and request day range. */
    public synchronized Reply repairList(String userId, JsonElement data) {
        JsonObject d = obj(data);
        JsonObject pagination = obj(d.get("pagination"));
        String who = str(d, "userId");
        int state = integer(d, "states");
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject r : repairs.values()) {
            if ((who.isEmpty() || who.equals(str(r, "RequestId")))
                    && (state == 0 || state == r.get("State").getAsInt())
                    && inDayRange(str(r, "RequestTime"), str(d, "createDate1"), str(d, "createDate2"))) {
                rows.add(r.deepCopy());
            }
        }
        Collections.sort(rows, descending("RequestTime"));
        return ok(page(rows, pageOf(pagination), rowsOf(pagination)));
    }

    /** repair: one repair order; data is its Code. */
    public synchronized Reply repair(String userId, JsonElement data) {
        JsonObject r = repairs.get(string(data));
        return r == null ? fail("工单不存在") : ok(r.deepCopy());
    }

    /** repair/new: files a repair order for a car of the user's; replies with its Code. */
    public synchronized Reply repairNew(String userId, JsonElement data) {
        JsonObject d = obj(data);
        JsonObject u = users.get(userId);
        String plate = str(d, "plateNumber");
        if (!carsOf(u).contains(plate)) {
            return fail("车辆不存在");
        }
        if (str(d, "faultDes").isEmpty()) {
            return fail("请填写故障描述");
        }
        LocalDateTime now = LocalDateTime.now();
        String code;
        do {
            code = "WX" + now.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + String.format("%03d", ++repairSeq);
        } while (repairs.containsKey(code));
        JsonObject r = new JsonObject();
        r.addProperty("Code", code);
        r.addProperty("PlateNumber", plate);
        r.addProperty("Request", str(u, "realName"));
        r.addProperty("RequestId", userId);
        r.addProperty("RequestPhone", str(u, "mobile"));
        r.addProperty("FaultType", integer(d, "faultType"));
        r.addProperty("RequestAttachments", str(d, "annexesFolder"));
        r.addProperty("RequestTime", now.format(TIME));
        r.addProperty("RequestPosition", str(d, "requestPosition"));
        for (String key : new String[]{"Company", "Dispatcher", "DispatcherId", "DispatchTime", "MaintenanceTime",
                "MaintenancePosition", "Repairer", "RepairerPhone", "DealwithResult", "CompleteTime", "Remark"}) {
            r.addProperty(key, "");
        }
        r.addProperty("FaultDes", str(d, "faultDes"));
        r.addProperty("State", 1);
        repairs.put(code, r);
        JsonObject car = cars.get(plate);
        car.addProperty("States", 2);
        return ok("报修成功", new JsonPrimitive(code));
    }

    /** repair/append: adds to the fault description of an open repair order. */
    public synchronized Reply repairAppend(String userId, JsonElement data) {
        JsonObject d = obj(data);
        JsonObject r = repairs.get(str(d, "code"));
        if (r == null) {
            return fail("工单不存在");
        }
        if (str(d, "faultDes").isEmpty()) {
            return fail("请填写补充说明");
        }
        if (!str(r, "CompleteTime").isEmpty()) {
            return fail("工单已完成");
        }
        String des = str(r, "FaultDes");
        r.addProperty("FaultDes", des.isEmpty() ? str(d, "faultDes") : des + "\n" + str(d, "faultDes"));
        return ok("补充成功", null);
    }

    // ------------------------------------------------------------------ helpers

    private static boolean inDayRange(String time, String startDay, String endDay) {
        String day = time.length() >= 10 ? time.substring(0, 10) : time;
        try {
            if (!startDay.isEmpty() && day.compareTo(LocalDate.parse(startDay.substring(0, 10), DAY).format(DAY)) < 0) {
                return false;
            }
            if (!endDay.isEmpty() && day.compareTo(LocalDate.parse(endDay.substring(0, 10), DAY).format(DAY)) > 0) {
                return false;
            }
        } catch (DateTimeParseException | StringIndexOutOfBoundsException e) {
            return true;
        }
        return true;
    }

    private static Comparator<JsonElement> descending(final String key) {
        return new Comparator<JsonElement>() {
            @Override
            public int compare(JsonElement a, JsonElement b) {
                return str(b.getAsJsonObject(), key).compareTo(str(a.getAsJsonObject(), key));
            }
        };
    }

    /** One page (1-based) of rows; rows <= 0 means 20. */
    static JsonArray page(List<JsonElement> all, int page, int rows) {
        int size = rows <= 0 ? 20 : rows;
        int from = (Math.max(page, 1) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < all.size() && i < from + size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static int pageOf(JsonObject d) {
        return integer(d, "page");
    }

    private static int rowsOf(JsonObject d) {
        return integer(d, "rows");
    }

    private static JsonArray toArray(List<JsonElement> rows) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            out.add(e);
        }
        return out;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (value.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    static JsonArray array(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    static JsonObject obj(JsonElement e) {
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** A string field, "" when absent or null. */
    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double number(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int integer(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The data of a GET (a query string) or of a ParamsBean<String>, "" when absent. */
    static String string(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
