// Stand-in for the manga site whose pages Mangakakalot.getChapterList scrapes; it is not that site.
// Start: java stubs/MangaSite.java [PORT] [FOLDER]   (defaults: 8765 on 127.0.0.1, stubs/site)
// GET /manga/NAME serves the chapter list of FOLDER/NAME.txt, read afresh on each request: one line a
// chapter, TITLE|VIEWS|DATE, newest first. A line added at the top is a newly published chapter.

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class MangaSite {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path folder = Path.of(args.length > 1 ? args[1] : "stubs/site");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/manga/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/manga/".length());
            Path file = folder.resolve(name + ".txt");
            int status = 404;
            String body = "No such manga";
            if (!name.contains("/") && Files.isRegularFile(file)) {
                List<String> lines = Files.readAllLines(file).stream().filter(l -> !l.isBlank()).toList();
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/manga/" + name;
                StringBuilder html = new StringBuilder("<html><body><h1>" + name + "</h1><div class=\"chapter-list\">\n");
                for (int i = 0; i < lines.size(); i++) {
                    String[] cells = lines.get(i).split("\\|");
                    html.append("<div class=\"row\"><span><a href=\"").append(base).append("/chapter-").append(lines.size() - i)
                        .append("\">").append(cells[0]).append("</a></span><span>").append(cells[1])
                        .append("</span><span>").append(cells[2]).append("</span></div>\n");
                }
                status = 200;
                body = html.append("</div></body></html>\n").toString();
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("Manga site stand-in on http://127.0.0.1:" + port + "/manga/NAME, pages from " + folder);
    }
}
