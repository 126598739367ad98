// Replacement backend server (a stand-in): the data service, the colleges of the network's default affiliate.
package stubserver;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class DataHandler extends Handler {

    DataHandler(StubServer server) {
        super(server);
    }

    @Override
    void serve(HttpExchange ex, String method, String path) throws IOException {
        String[] p = path.substring("services/dataservice/".length()).split("/");
        if (!method.equals("GET") || p.length < 2 || p.length > 3 || !p[1].equals("college")) {
            throw new Answer(404);
        }
        if (p.length == 3) {
            session(ex);
            ObjectNode college = server.colleges.get(p[2]);
            send(ex, 200, college == null ? MAPPER.createObjectNode() : wrap("hj.college", college));
        } else if (p[0].equals(server.defaultAffiliate)) {
            colleges(ex);
        } else {
            throw new Answer(404);
        }
    }

    /** One page (query start, count) of the colleges, the default affiliate among them. */
    private void colleges(HttpExchange ex) throws IOException {
        Map<String, String> query = pairs(ex.getRequestURI().getRawQuery());
        int start = Integer.parseInt(query.getOrDefault("start", "0"));
        int count = Integer.parseInt(query.getOrDefault("count", "1000"));
        List<ObjectNode> all = new ArrayList<ObjectNode>(server.colleges.values());
        ObjectNode result = MAPPER.createObjectNode();
        ArrayNode page = result.putObject("results").putArray("hj.college");
        for (int i = start; i < all.size() && i < start + count; i++) {
            page.add(all.get(i));
        }
        ObjectNode attributes = result.putObject("attributes");
        attributes.put("start", start);
        attributes.put("count", page.size());
        attributes.put("nextStart", start + page.size());
        attributes.put("totalCount", all.size());
        send(ex, 200, wrap("hj.dataSearchResult", result));
    }
}
