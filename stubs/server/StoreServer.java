/*
 * Stand-in for the store's server, which can't be had here: the JDK's HTTP server on loopback. It
 * decodes each request with the app's own JCE classes (POST /{JceCmd name}) and answers from the
 * data files in stubs/data: splash.txt, subjects.txt, and splash.png, the placeholder it serves for
 * every splash image under /img/.
 */
package server;

import com.qq.taf.jce.JceStruct;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.protocol.jce.GetOemOpenScreenListResponse;
import com.tencent.protocol.jce.GetOemSubjectAppListRequest;
import com.tencent.protocol.jce.GetOemSubjectAppListResponse;
import com.tencent.protocol.jce.GetOemSubjectListRequest;
import com.tencent.protocol.jce.GetOemSubjectListResponse;
import com.tencent.protocol.jce.JceCmd;
import com.tencent.protocol.jce.OemAppInfo;
import com.tencent.protocol.jce.OemSubjectInfo;
import com.tencent.protocol.jce.OpenScreenInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class StoreServer implements HttpHandler {
    public static final File DATA_DIR = new File("stubs/data");

    private final File dataDir;
    private final HttpServer server;

    private StoreServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts on the port, or on a free one for 0. */
    public static StoreServer start(File dataDir, int port) throws IOException {
        return new StoreServer(dataDir, port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
            if (path.startsWith("/img/")) {
                reply(exchange, 200, Files.readAllBytes(new File(dataDir, "splash.png").toPath()));
            } else {
                reply(exchange, 200, answer(JceCmd.valueOf(path.substring(1)), body).toByteArray());
            }
        } catch (IllegalArgumentException e) {
            // An unknown cmd or a request that doesn't decode.
            reply(exchange, 400, new byte[0]);
        }
    }

    private JceStruct answer(JceCmd cmd, byte[] body) throws IOException {
        switch (cmd) {
            case GetOemOpenScreenList: {
                GetOemOpenScreenListResponse response = new GetOemOpenScreenListResponse();
                response.activityList = new ArrayList<>();
                for (String[] f : rows("splash.txt")) {
                    OpenScreenInfo info = new OpenScreenInfo();
                    info.priority = Integer.parseInt(f[0]);
                    info.startTime = Long.parseLong(f[1]);
                    info.endTime = Long.parseLong(f[2]);
                    info.packageName = f[3];
                    info.activityName = f[4];
                    info.activityImg = url() + f[5];
                    info.jumpLink = f[6];
                    response.activityList.add(info);
                }
                return response;
            }
            case GetOemSubjectList: {
                GetOemSubjectListRequest request = JceStruct.decode(body, GetOemSubjectListRequest.class);
                List<String[]> rows = rows("subjects.txt");
                // The page context is the offset of the next page, as text.
                int from = request.pageContext.length == 0 ? 0
                        : Integer.parseInt(new String(request.pageContext, StandardCharsets.UTF_8));
                int to = Math.min(rows.size(), from + request.pageSize);
                GetOemSubjectListResponse response = new GetOemSubjectListResponse();
                response.subjectList = new ArrayList<>();
                for (String[] f : rows.subList(Math.min(from, to), to)) {
                    response.subjectList.add(subject(f));
                }
                response.pageContext = String.valueOf(to).getBytes(StandardCharsets.UTF_8);
                response.hasNext = (byte) (to < rows.size() ? 1 : 0);
                return response;
            }
            default: {
                GetOemSubjectAppListRequest request = JceStruct.decode(body, GetOemSubjectAppListRequest.class);
                GetOemSubjectAppListResponse response = new GetOemSubjectAppListResponse();
                response.ret = 1;
                for (String[] f : rows("subjects.txt")) {
                    if (Long.parseLong(f[0]) == request.subjectId) {
                        response.ret = 0;
                        response.subjectInfo = subject(f);
                    }
                }
                return response;
            }
        }
    }

    /** A subjects.txt row: id|name|package:app name,package:app name... */
    private static OemSubjectInfo subject(String[] f) {
        OemSubjectInfo info = new OemSubjectInfo();
        info.baseInfo.subjectId = Long.parseLong(f[0]);
        info.baseInfo.subjectName = f[1];
        for (String app : f[2].split(",")) {
            OemAppInfo appInfo = new OemAppInfo();
            appInfo.packageName = app.substring(0, app.indexOf(':'));
            appInfo.appName = app.substring(app.indexOf(':') + 1);
            info.appList.add(appInfo);
        }
        return info;
    }

    /** The file's lines that aren't empty or comments, split at "|". */
    private List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, name).toPath())) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\\|", -1));
            }
        }
        return rows;
    }

    private static void reply(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
