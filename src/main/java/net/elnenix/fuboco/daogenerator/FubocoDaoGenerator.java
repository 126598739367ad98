/*
 * Builds the greenDAO schema from a JSON model file and writes out the generated entity and DAO
 * classes. The constructor sets up the schema, reads the file and adds one entity per model, and
 * generate must be called afterwards to write the sources. Every entity gets the same four columns
 * before its own fields: localId, serverId, isLocal and createdAt.
 */
package net.elnenix.fuboco.daogenerator;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Schema;

import java.io.File;
import java.util.Iterator;

public class FubocoDaoGenerator
    extends DaoGenerator {

    private Schema schema;

    public FubocoDaoGenerator(final String jsonPath)
        throws Exception {
        super();

        // 13 is the schema version passed to greenDAO. Entities and DAOs are generated into the
        // same package.
        schema = new Schema(13, "net.elnenix.fuboco.dao");

        schema.setDefaultJavaPackageDao("net.elnenix.fuboco.dao");

        // Keep sections let hand-written code in generated entity classes survive regeneration.
        schema.enableKeepSectionsByDefault();

        if (jsonPath == null) {
            throw new RuntimeException("Need to pass the models json file");
        }

        ObjectMapper mapper = new ObjectMapper();
        JsonFactory factory = mapper.getFactory();
        // This is enabled before readTree runs, so the models file may contain comments.
        factory.enable(JsonParser.Feature.ALLOW_COMMENTS);
        // The file must have a top-level models object that holds a model array.
        JsonNode models = mapper.readTree(new File(jsonPath)).get("models");

        createEntities(models);
    }

    public void generate(final String outputDir) throws Exception {
        super.generateAll(schema, outputDir);
    }

    /**
     * args[0] is the output directory and args[1] is the path of the JSON model file.
     */
    public static void main(final String args[]) throws Exception {
        FubocoDaoGenerator generator = new FubocoDaoGenerator(args[1]);
        generator.generate(args[0]);
    }

    private void createEntities(JsonNode models) {
        // path gives an empty iterator when model is absent, and the check below turns that into
        // an error.
        Iterator<JsonNode> modelArr = models.path("model").iterator();

        if (!modelArr.hasNext()) {
            throw new RuntimeException("No models found in the json file");
        }

        while (modelArr.hasNext()) {
            JsonNode model = modelArr.next();
            Entity entity = schema.addEntity(model.get("name").asText());

            entity.addLongProperty("localId")
                  .primaryKey()
                  .autoincrement();

            // serverId is unique within each table, so insertOrReplace of a row with a known
            // serverId replaces the old row.
            entity.addStringProperty("serverId")
                  .unique();

            entity.addBooleanProperty("isLocal");

            entity.addDateProperty("createdAt");

            JsonNode fields = model.get("fields");

            if (fields != null) {
                Iterator<JsonNode> fieldArr =
                    fields.path("field").iterator();


                while (fieldArr.hasNext()) {
                    JsonNode field = fieldArr.next();
                    // A type of "boolean" maps to a boolean column, "double" maps to a double
                    // column, and any other type or a missing type maps to a string. For example,
                    // {"name":"price","type":"int"} becomes a string property.
                    JsonNode fieldType = field.get("type");
                    if (fieldType != null) {
                        if (fieldType.asText().equals("boolean")) {
                            entity.addBooleanProperty(field.get("name").asText());
                        } else if (fieldType.asText().equals("double")) {
                            entity.addDoubleProperty(field.get("name").asText());
                        } else {
                            entity.addStringProperty(field.get("name").asText());
                        }
                    } else {
                        entity.addStringProperty(field.get("name").asText());
                    }
                }
            }

        }
    }
}
