/*
 * Welfare endpoints of the backend stand-in (not the real service), registered by StubServer.
 * All but the exchange page need a handed-out token; coins and task state are kept per user.
 *   GET  /welfare/getTaskList                          -> [WelfareTaskInfoModel] (data/welfare_tasks.json)
 *   GET  /welfare/getUserCoin                          -> UserCoinInfo (10000 coins = 1 yuan)
 *   POST /welfare/completeTask  type, index, isDouble  -> WelfareTaskStateModel of that task, coins added
 *                               (a refusal: HTTP 200 with status 400 and the reason)
 *   GET  /welfare/getTaskProgress                      -> {"1": sign-in, "2": video, "4": sport, "5": drink}
 *   GET  /welfare/checkTaskStatus  type                -> StatusModel (video: extra = next allowed time)
 *   GET  /welfare/getRemindInfo                        -> UserRemindInfo
 *   POST /welfare/updateRemind  type (4 walk, 5 drink), remind (0/1) -> UserRemindInfo
 *   GET  /welfare/getInviteList  page, size            -> paged InviteUserInfo (data/welfare_invites.json)
 *   GET  /welfare/coinExchange  token                  -> a plain HTML page with the user's balance
 *   GET  /welfare/coinExchange/record  token           -> the exchange record page; the exchange page
 *                                                         offers no exchange, so the record is empty
 * Rules: sign-in once a day, a 7-day streak that restarts when a day is missed or after day 7; a
 * reward video at most every 5 minutes, 6 a day; step envelopes opened in order; drinking once per
 * time slot while the slot lasts (the slots are the hours in the drink task's extra). isDouble
 * doubles the coins. Daily tasks start over each day. State: <state>/welfare.json.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WelfareHandlers
{
    static final int TYPE_SIGN_IN = 1;
    static final int TYPE_WATCH_VIDEO = 2;
    static final int TYPE_SPORT = 4;
    static final int TYPE_DRINK = 5;

    static final long VIDEO_INTERVAL_MILLIS = 5 * 60 * 1000;
    static final float COINS_PER_YUAN = 10000f;

    private final StubServer mServer;
    private final Map<Integer, JsonObject> mTasks = new LinkedHashMap<>();
    private final List<JsonObject> mInvites = new ArrayList<>();
    private Map<Long, UserWelfare> mUsers = new LinkedHashMap<>();

    static class UserWelfare
    {
        int coin;
        String createdTime;
        String updatedTime;
        short drinkRemind;
        short walkRemind;
        // sign-in streak
        int signNum;
        String signDate;
        // daily tasks, for the day in "day"
        String day;
        int videoNum;
        long videoLast;
        List<Integer> sportComplete = new ArrayList<>();
        List<Integer> drinkComplete = new ArrayList<>();
    }

    public static void register(StubServer s)
    {
        WelfareHandlers h = new WelfareHandlers(s);
        s.get("/welfare/getTaskList", true, req -> new ArrayList<>(h.mTasks.values()));
        s.get("/welfare/getUserCoin", true, req -> h.withUser(req.userId, u -> h.coinInfo(req.userId, u)));
        s.post("/welfare/completeTask", true, h::completeTask);
        s.get("/welfare/getTaskProgress", true, req -> h.withUser(req.userId, h::progress));
        s.get("/welfare/checkTaskStatus", true, req -> h.withUser(req.userId, u -> h.status(u, req.intParam("type", 0))));
        s.get("/welfare/getRemindInfo", true, req -> h.withUser(req.userId, u -> h.remindInfo(req.userId, u)));
        s.post("/welfare/updateRemind", true, h::updateRemind);
        s.get("/welfare/getInviteList", true, req -> StubServer.page(h.invites(), req.intParam("page", 1), req.intParam("size", 10)));
        s.get("/welfare/coinExchange", false, h::coinExchangePage);
        s.get("/welfare/coinExchange/record", false, h::coinExchangeRecordPage);
    }

    private WelfareHandlers(StubServer s)
    {
        mServer = s;
        for (JsonElement e : s.readData("welfare_tasks.json").getAsJsonArray())
        {
            JsonObject task = e.getAsJsonObject();
            mTasks.put(task.get("type").getAsInt(), task);
        }
        for (JsonElement e : s.readData("welfare_invites.json").getAsJsonArray())
        {
            mInvites.add(e.getAsJsonObject());
        }
        loadState();
    }

    interface UserAction
    {
        Object run(UserWelfare user);
    }

    /** Runs with the user's state brought to today, then stores the state. */
    private synchronized Object withUser(long userId, UserAction action)
    {
        UserWelfare user = mUsers.get(userId);
        if (user == null)
        {
            user = new UserWelfare();
            user.createdTime = now();
            user.updatedTime = user.createdTime;
            mUsers.put(userId, user);
        }
        rollOver(user);
        Object result = action.run(user);
        saveState();
        return result;
    }

    private void rollOver(UserWelfare user)
    {
        String today = today(0);
        if (!today.equals(user.day))
        {
            user.day = today;
            user.videoNum = 0;
            user.sportComplete = zeros(coins(TYPE_SPORT).size());
            user.drinkComplete = zeros(coins(TYPE_DRINK).size());
        }
        // the streak breaks when yesterday was missed, and restarts after its last day
        boolean signedToday = today.equals(user.signDate);
        if (!signedToday && (!today(-1).equals(user.signDate) || user.signNum >= coins(TYPE_SIGN_IN).size()))
        {
            user.signNum = 0;
        }
    }

    private Object completeTask(StubServer.Req req)
    {
        int type = req.intParam("type", 0);
        boolean isDouble = "true".equals(req.param("isDouble", "false")) || "1".equals(req.param("isDouble", "0"));
        return withUser(req.userId, user -> {
            StatusModel status = status(user, type);
            if (!status.status)
            {
                // a refused task is answered 200 with a failing status; the app shows its message
                JsonObject refusal = new JsonObject();
                refusal.addProperty("status", 400);
                refusal.addProperty("message", status.message);
                return StubServer.Raw.json(refusal);
            }
            List<JsonObject> coins = coins(type);
            int index;
            if (type == TYPE_SIGN_IN)
            {
                index = user.signNum;
                user.signNum++;
                user.signDate = today(0);
            }
            else if (type == TYPE_WATCH_VIDEO)
            {
                index = user.videoNum;
                user.videoNum++;
                user.videoLast = System.currentTimeMillis();
            }
            else if (type == TYPE_SPORT)
            {
                index = user.sportComplete.indexOf(0);
                user.sportComplete.set(index, 1);
            }
            else
            {
                index = currentDrinkSlot();
                user.drinkComplete.set(index, 1);
            }
            user.coin += coins.get(index).get("coin").getAsInt() * (isDouble ? 2 : 1);
            user.updatedTime = now();
            return state(user, type);
        });
    }

    static class StatusModel
    {
        boolean status;
        String message = "";
        long extra;
    }

    private StatusModel status(UserWelfare user, int type)
    {
        StatusModel model = new StatusModel();
        if (type == TYPE_SIGN_IN)
        {
            model.status = !today(0).equals(user.signDate);
            model.message = model.status ? "" : "今天已经签到过了";
        }
        else if (type == TYPE_WATCH_VIDEO)
        {
            long next = user.videoLast + VIDEO_INTERVAL_MILLIS;
            if (user.videoNum >= coins(type).size())
            {
                model.message = "今天的视频已经看完了";
            }
            else if (System.currentTimeMillis() < next)
            {
                model.message = "请稍后再看";
                model.extra = next;
            }
            else
            {
                model.status = true;
            }
        }
        else if (type == TYPE_SPORT)
        {
            model.status = user.sportComplete.contains(0);
            model.message = model.status ? "" : "今天的步数红包已经拆完了";
        }
        else if (type == TYPE_DRINK)
        {
            int slot = currentDrinkSlot();
            model.status = slot != -1 && slot < user.drinkComplete.size() && user.drinkComplete.get(slot) == 0;
            model.message = model.status ? "" : "现在不是打卡时间";
        }
        else
        {
            model.message = "任务不存在";
        }
        return model;
    }

    private Map<String, Object> progress(UserWelfare user)
    {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("1", state(user, TYPE_SIGN_IN));
        data.put("2", state(user, TYPE_WATCH_VIDEO));
        data.put("4", state(user, TYPE_SPORT));
        data.put("5", state(user, TYPE_DRINK));
        return data;
    }

    /** WelfareTaskStateModel of one task. */
    private Map<String, Object> state(UserWelfare user, int type)
    {
        Map<String, Object> data = new LinkedHashMap<>();
        List<Integer> completeList;
        int num;
        long startTimestamp = 0;
        if (type == TYPE_SIGN_IN)
        {
            num = user.signNum;
            completeList = zeros(coins(type).size());
            for (int i = 0; i < num && i < completeList.size(); i++)
            {
                completeList.set(i, 1);
            }
        }
        else if (type == TYPE_WATCH_VIDEO)
        {
            num = user.videoNum;
            completeList = zeros(coins(type).size());
            for (int i = 0; i < num && i < completeList.size(); i++)
            {
                completeList.set(i, 1);
            }
            startTimestamp = user.videoLast;
        }
        else
        {
            completeList = new ArrayList<>(type == TYPE_SPORT ? user.sportComplete : user.drinkComplete);
            num = 0;
            for (int done : completeList)
            {
                num += done;
            }
        }
        data.put("num", num);
        data.put("signDate", type == TYPE_SIGN_IN ? user.signDate : null);
        data.put("completeList", completeList);
        data.put("startTimestamp", startTimestamp);
        return data;
    }

    private Map<String, Object> coinInfo(long userId, UserWelfare user)
    {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", userId);
        data.put("coin", user.coin);
        data.put("money", user.coin / COINS_PER_YUAN);
        data.put("version", 1);
        data.put("createdTime", user.createdTime);
        data.put("updatedTime", user.updatedTime);
        return data;
    }

    private Map<String, Object> remindInfo(long userId, UserWelfare user)
    {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", userId);
        data.put("drinkRemind", user.drinkRemind);
        data.put("walkRemind", user.walkRemind);
        return data;
    }

    private Object updateRemind(StubServer.Req req)
    {
        int type = req.intParam("type", 0);
        short remind = (short) (req.intParam("remind", 0) == 1 ? 1 : 0);
        if (type != TYPE_SPORT && type != TYPE_DRINK)
        {
            throw new StubServer.Status(305, "操作失败，数据参数错误");
        }
        return withUser(req.userId, user -> {
            if (type == TYPE_SPORT)
            {
                user.walkRemind = remind;
            }
            else
            {
                user.drinkRemind = remind;
            }
            return remindInfo(req.userId, user);
        });
    }

    private List<Map<String, Object>> invites()
    {
        List<Map<String, Object>> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JsonObject invite : mInvites)
        {
            long created = now - invite.get("minutesAgo").getAsLong() * 60 * 1000;
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("userId", invite.get("userId").getAsLong());
            user.put("userName", invite.get("userName").getAsString());
            Map<String, Object> userInfo = new LinkedHashMap<>();
            userInfo.put("user", user);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("user", userInfo);
            item.put("createdTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(created)));
            item.put("createdTimeStamp", created);
            item.put("coin", invite.get("coin").getAsInt());
            list.add(item);
        }
        return list;
    }

    private Object coinExchangePage(StubServer.Req req)
    {
        long userId = mServer.userForToken(req.param("token", ""));
        String body;
        if (userId == 0)
        {
            body = "<p>请先登录</p>";
        }
        else
        {
            Map<String, Object> info = withUserMap(userId);
            body = "<h3>金币兑换</h3><p>金币：" + info.get("coin") + "</p><p>约" + String.format(Locale.ROOT, "%.2f", (Float) info.get("money")) + "元</p>";
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>金币兑换</title></head><body>" + body + "</body></html>";
        return new StubServer.Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private Object coinExchangeRecordPage(StubServer.Req req)
    {
        String body = mServer.userForToken(req.param("token", "")) == 0 ? "<p>请先登录</p>" : "<h3>兑换记录</h3><p>暂无兑换记录</p>";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>兑换记录</title></head><body>" + body + "</body></html>";
        return new StubServer.Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> withUserMap(long userId)
    {
        return (Map<String, Object>) withUser(userId, u -> coinInfo(userId, u));
    }

    // ------------------------------------------------------------------ helpers

    private List<JsonObject> coins(int type)
    {
        List<JsonObject> list = new ArrayList<>();
        JsonObject task = mTasks.get(type);
        if (task != null)
        {
            for (JsonElement e : task.getAsJsonArray("coinObject"))
            {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The drink slot that now falls in, or -1: slot i runs from hour i to hour i + 1 of the extra. */
    private int currentDrinkSlot()
    {
        String[] hours = mTasks.get(TYPE_DRINK).get("extra").getAsString().split(",");
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        for (int i = 0; i < hours.length - 1; i++)
        {
            if (hour >= Integer.parseInt(hours[i].trim()) && hour < Integer.parseInt(hours[i + 1].trim()))
            {
                return i;
            }
        }
        return -1;
    }

    private static List<Integer> zeros(int size)
    {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < size; i++)
        {
            list.add(0);
        }
        return list;
    }

    private static String today(int offsetDays)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offsetDays);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(calendar.getTime());
    }

    private static String now()
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private synchronized void loadState()
    {
        File file = new File(mServer.stateDir(), "welfare.json");
        if (!file.isFile())
        {
            return;
        }
        try
        {
            Map<Long, UserWelfare> users = StubServer.GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
                    new TypeToken<LinkedHashMap<Long, UserWelfare>>(){}.getType());
            if (users != null)
            {
                mUsers = users;
            }
        }
        catch (Exception e)
        {
            System.err.println("WelfareHandlers: state not read, starting empty: " + e);
        }
    }

    private synchronized void saveState()
    {
        try
        {
            Files.write(new File(mServer.stateDir(), "welfare.json").toPath(), StubServer.GSON.toJson(mUsers).getBytes(StandardCharsets.UTF_8));
        }
        catch (Exception e)
        {
            System.err.println("WelfareHandlers: state not written: " + e);
        }
    }
}
