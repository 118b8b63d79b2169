/*
 * Template endpoints of the backend stand-in (not the real service), registered by StubServer.
 *   GET  /template/getTemplateList  categoryId, page, size -> paged TemplateModel (configJson as text)
 *   POST /template/makeVideo        multipart templateId, taskId, assetParams, textParams, photo0..photoN
 *   GET  /template/getMakeProgress  taskId, progressId, total
 * The video renderer is a plain stand-in: a submitted task is queued (total, deadline), the next
 * poll reports it in making (50%), and the poll after that finishes it with a placeholder clip.
 * Uploaded photos are kept with the task under <state>/template-tasks/<taskId>/; a photo that is not
 * a readable image makes the task fail when the renderer reaches it.
 * Data: data/templates.json (templates with categoryIds and their config as JSON).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class TemplateHandlers
{
    static final int STATE_QUEUED = 0;
    static final int STATE_MAKING = 1;
    static final int STATE_FINISHED = 2;
    static final int STATE_FAILED = -1;

    // one template takes the renderer this long, for the queue's deadline
    static final long MAKE_MILLIS_PER_TASK = 15000;

    private final StubServer mServer;
    private final List<JsonObject> mTemplates = new ArrayList<>();
    private final Map<String, Task> mTasks = new LinkedHashMap<>();
    private long mNextProgressId = 1;
    private long mNextVideoId = 5001;

    static class Task
    {
        String taskId;
        long progressId;
        long userId;
        JsonObject template;
        List<File> photos = new ArrayList<>();
        String assetParams;
        String textParams;
        int state = STATE_QUEUED;
        long total;
        long deadline;
        long createTime;
        Map<String, Object> video;
    }

    public static void register(StubServer s)
    {
        TemplateHandlers handlers = new TemplateHandlers(s);
        s.get("/template/getTemplateList", false, handlers::templateList);
        s.post("/template/makeVideo", false, handlers::makeVideo);
        s.get("/template/getMakeProgress", false, handlers::makeProgress);
    }

    private TemplateHandlers(StubServer s)
    {
        mServer = s;
        for (JsonElement e : s.readData("templates.json").getAsJsonArray())
        {
            mTemplates.add(e.getAsJsonObject());
        }
    }

    private Object templateList(StubServer.Req req)
    {
        long categoryId = req.longParam("categoryId", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : mTemplates)
        {
            if (inCategory(t, categoryId))
            {
                list.add(withUrls(req, t));
            }
        }
        return StubServer.page(list, req.intParam("page", 1), req.intParam("size", 6));
    }

    private Object makeVideo(StubServer.Req req) throws Exception
    {
        String taskId = req.param("taskId", "");
        if (taskId.isEmpty())
        {
            throw new StubServer.Status(305, "操作失败，数据参数错误");
        }
        JsonObject template = template(req.longParam("templateId", 0));
        if (template == null)
        {
            throw new StubServer.Status(352, "模板不存在");
        }
        int assetCount = template.getAsJsonObject("config").getAsJsonArray("assets").size();

        Task task = new Task();
        task.taskId = taskId;
        task.userId = req.userId;
        task.template = template;
        task.assetParams = req.param("assetParams", "[]");
        task.textParams = req.param("textParams", "[]");
        File dir = new File(new File(mServer.stateDir(), "template-tasks"), taskId.replaceAll("[^A-Za-z0-9_-]", "_"));
        dir.mkdirs();
        for (int i = 0; i < assetCount; i++)
        {
            StubServer.Part part = req.files.get("photo" + i);
            if (part == null)
            {
                throw new StubServer.Status(305, "照片数量与模板不符");
            }
            File photo = new File(dir, "photo" + i + extension(part.fileName));
            Files.write(photo.toPath(), part.bytes);
            task.photos.add(photo);
        }

        synchronized (this)
        {
            task.progressId = mNextProgressId++;
            task.total = 1;
            for (Task other : mTasks.values())
            {
                if (other.state == STATE_QUEUED || other.state == STATE_MAKING)
                {
                    task.total++;
                }
            }
            task.createTime = System.currentTimeMillis();
            task.deadline = task.createTime + task.total * MAKE_MILLIS_PER_TASK;
            mTasks.put(taskId, task);
            return progress(task);
        }
    }

    private Object makeProgress(StubServer.Req req)
    {
        synchronized (this)
        {
            Task task = mTasks.get(req.param("taskId", ""));
            if (task == null)
            {
                throw new StubServer.Status(352, "任务不存在");
            }

            // the renderer moves one step on each poll
            if (task.state == STATE_QUEUED)
            {
                task.state = photosReadable(task) ? STATE_MAKING : STATE_FAILED;
            }
            else if (task.state == STATE_MAKING)
            {
                task.state = STATE_FINISHED;
                task.video = video(req, task);
                mServer.addMadeVideo(task.userId, task.video);
            }
            return progress(task);
        }
    }

    private Map<String, Object> progress(Task task)
    {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", task.state);
        data.put("progressId", task.progressId);
        data.put("total", task.total);
        data.put("deadline", task.deadline);
        data.put("progress", task.state == STATE_FINISHED ? 100 : task.state == STATE_MAKING ? 50 : 0);
        data.put("video", task.video);
        return data;
    }

    private Map<String, Object> video(StubServer.Req req, Task task)
    {
        long now = System.currentTimeMillis();
        Map<String, Object> video = new LinkedHashMap<>();
        video.put("videoId", mNextVideoId++);
        video.put("videoName", task.template.get("templateName").getAsString());
        video.put("introduce", task.template.get("introduce").getAsString());
        // the renderer stand-in makes no real video: a placeholder clip stands for it
        video.put("videoUrl", req.url("/media/video3.mp4"));
        video.put("previewImg", req.url("/media/preview3.gif"));
        video.put("generateStatus", STATE_FINISHED);
        video.put("userId", task.userId);
        video.put("templateId", task.template.get("templateId").getAsLong());
        video.put("textParam", task.textParams);
        video.put("createDatetime", String.valueOf(task.createTime));
        video.put("finishDatetime", String.valueOf(now));
        video.put("finishTimeStamp", now);
        return video;
    }

    private static boolean photosReadable(Task task)
    {
        for (File photo : task.photos)
        {
            try
            {
                if (ImageIO.read(new ByteArrayInputStream(Files.readAllBytes(photo.toPath()))) == null)
                {
                    return false;
                }
            }
            catch (Exception e)
            {
                return false;
            }
        }
        return true;
    }

    private JsonObject template(long templateId)
    {
        for (JsonObject t : mTemplates)
        {
            if (t.get("templateId").getAsLong() == templateId)
            {
                return t;
            }
        }
        return null;
    }

    private static String extension(String fileName)
    {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot >= 0 ? fileName.substring(dot).replaceAll("[^A-Za-z0-9.]", "") : "";
    }

    private static boolean inCategory(JsonObject t, long categoryId)
    {
        for (JsonElement e : t.getAsJsonArray("categoryIds"))
        {
            if (e.getAsLong() == categoryId)
            {
                return true;
            }
        }
        return false;
    }

    /** The TemplateModel of the app: media paths made absolute, config sent as configJson text. */
    private static JsonObject withUrls(StubServer.Req req, JsonObject t)
    {
        JsonObject copy = t.deepCopy();
        copy.remove("categoryIds");
        JsonObject config = copy.remove("config").getAsJsonObject();
        absolute(req, copy, "showImageUrl", "previewVideoUrl");
        for (String list : new String[]{"assets", "textParam"})
        {
            JsonArray items = config.getAsJsonArray(list);
            if (items != null)
            {
                for (JsonElement item : items)
                {
                    absolute(req, item.getAsJsonObject(), "thumbImgUrl", "bgImgUrl");
                }
            }
        }
        copy.addProperty("configJson", StubServer.GSON.toJson(config));
        return copy;
    }

    private static void absolute(StubServer.Req req, JsonObject o, String... fields)
    {
        for (String field : fields)
        {
            JsonElement e = o.get(field);
            if (e != null && !e.isJsonNull() && e.getAsString().startsWith("/"))
            {
                o.addProperty(field, req.url(e.getAsString()));
            }
        }
    }
}
