// Replacement backend server (a stand-in): the images it serves, college icons and uploaded member images.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

class ImageHandler extends Handler {

    ImageHandler(StubServer server) {
        super(server);
    }

    @Override
    void serve(HttpExchange ex, String method, String path) throws IOException {
        byte[] image = server.images.get(path.substring("img/".length()));
        if (!method.equals("GET") || image == null) {
            throw new Answer(404);
        }
        send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", image);
    }
}
