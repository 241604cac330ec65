package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import server.ReplacementServer.ApiError;
import server.ReplacementServer.Request;

/**
 * GIFs (categories, tags, search, the user's uploads), crop-me cut-outs, emoji-face sets and emoji
 * use. GIFs and categories are seeded from data.json; uploads, cut-outs and sets live in memory.
 */
final class MediaRoutes {

    private final ReplacementServer s;
    private final List<JsonObject> gifs = new ArrayList<>();
    private final Map<String, List<JsonObject>> icrops = new HashMap<>();
    private final Map<String, List<JsonObject>> emojiSets = new HashMap<>();

    private MediaRoutes(ReplacementServer s) {
        this.s = s;
        for (JsonElement seed : s.data.getAsJsonArray("gifs")) {
            JsonObject gif = seed.getAsJsonObject();
            gifs.add(gif(gif.get("id").getAsString(), gif.get("slug").getAsString(), gif.get("source").getAsString(),
                    gif.getAsJsonArray("tag_names"), gif.getAsJsonObject("owner"), "public", "moderated", null));
        }
    }

    static void register(ReplacementServer s) {
        MediaRoutes m = new MediaRoutes(s);
        m.gifRoutes();
        m.icropRoutes();
        m.emojiRoutes();
    }

    private void gifRoutes() {
        s.route("GET", "/gif-categories", false, r -> StoreRoutes.items(categories().stream().map(c -> {
            JsonObject category = copy(c);
            category.add("gif", taggedGifs(c.get("name").getAsString()).stream().findFirst().orElse(null));
            return category;
        }).collect(Collectors.toList())));
        s.route("GET", "/gif-categories/extended", false, r -> StoreRoutes.page(categories().stream().map(c -> {
            JsonObject category = copy(c);
            category.add("tags", toArray(tags(c.get("name").getAsString())));
            return category;
        }).collect(Collectors.toList()), r));
        s.route("GET", "/gif-tags/", false, r -> StoreRoutes.page(tagsOf("slug", r.field("category_slugs")), r));
        s.route("GET", "/gif-tags", false, r -> StoreRoutes.page(tagsOf("id", r.field("category_ids")), r));
        s.route("GET", "/gif-tags/suggest/{tag_name}", false, r -> {
            String start = r.param(1).toLowerCase(Locale.ROOT);
            return allTags().stream().filter(t -> t.startsWith(start)).map(t -> {
                JsonObject tag = StoreRoutes.named(t);
                tag.add("categories", toArray(categories().stream().filter(c -> categoryTags(c).contains(t))
                        .collect(Collectors.toList())));
                return tag;
            }).collect(Collectors.toList());
        });
        s.route("GET", "/gif-tags/trending", false, r -> StoreRoutes.items(allTags().stream().limit(10)
                .map(StoreRoutes::named).collect(Collectors.toList())));
        s.route("GET", "/gifs/search", false, r -> StoreRoutes.page(search(r), r));
        s.route("GET", "/gifs/{id}/similar", false, r -> {
            JsonObject gif = find(r.param(1));
            Set<String> tags = tagNames(gif);
            return StoreRoutes.items(publicGifs().stream().filter(g -> g != gif && tagNames(g).stream().anyMatch(tags::contains))
                    .collect(Collectors.toList()));
        });
        s.route("GET", "/gifs/{id}", false, r -> toArray(List.of(find(r.param(1)))));
        s.route("GET", "/user/gifs", true, r -> {
            String privacy = r.field("privacy");
            String slug = s.users.get(r.email).get("slug").getAsString();
            List<JsonObject> mine = new ArrayList<>();
            for (int i = gifs.size() - 1; i >= 0; i--) {
                JsonObject gif = gifs.get(i);
                if (gif.getAsJsonObject("owner").get("slug").getAsString().equals(slug)
                        && (privacy == null || privacy.equals(gif.get("privacy").getAsString()))) {
                    mine.add(gif);
                }
            }
            return StoreRoutes.page(mine, r);
        });
        s.route("POST", "/gifs/", true, r -> {
            if (!r.partTypes.containsKey("gif")) {
                throw new ApiError(400, "Validation error", "Gif is required");
            }
            JsonArray tags = new JsonParser().parse(r.field("tag_names")).getAsJsonArray();
            if (tags.size() == 0) {
                throw new ApiError(400, "Validation error", "Tag names must contain at least 1 items");
            }
            String id = UUID.randomUUID().toString();
            String url = s.storeFile(r.partTypes.get("gif"), r.parts.get("gif"));
            JsonObject user = s.users.get(r.email);
            // A private GIF is stored as it is; a public one is approved at once only for a creator.
            String status = "private".equals(r.field("privacy")) ? "private-uploaded"
                    : user.has("creator_id") && !user.get("creator_id").isJsonNull() ? "moderated" : "pending";
            JsonObject gif = gif(id, "gif-" + id.substring(0, 8), r.field("source"), tags, owner(r.email),
                    r.field("privacy"), status, url);
            gifs.add(gif);
            user.addProperty("used_storage", user.get("used_storage").getAsDouble() + r.parts.get("gif").length);
            return gif;
        });
        s.route("PATCH", "/gifs/{id}", true, r -> {
            JsonObject gif = own(r);
            JsonObject change = r.json();
            if (change.has("source")) {
                gif.add("source", change.get("source"));
            }
            JsonArray names = new JsonArray();
            tagNames(gif).forEach(n -> names.add(new JsonPrimitive(n)));
            if (change.has("tags")) {
                for (JsonElement e : change.getAsJsonArray("tags")) {
                    JsonElement name = e.getAsJsonObject().get("tag_name");
                    names.remove(name);
                    if ("add".equals(e.getAsJsonObject().get("status").getAsString())) {
                        names.add(name);
                    }
                }
            }
            gif.add("tags", tagObjects(names));
            return gif;
        });
        s.route("POST", "/gifs/{gif_id}/send", true, r -> count(find(r.param(1))));
        s.route("DELETE", "/gifs/{id}", true, r -> {
            gifs.remove(own(r));
            return null;
        });
    }

    private void icropRoutes() {
        s.route("GET", "/user/generated/icrops", true, r -> StoreRoutes.page(icrops(r.email), r));
        s.route("POST", "/user/generated/icrops", true, r -> {
            if (!r.partTypes.containsKey("icrop")) {
                throw new ApiError(400, "Validation error", "Icrop is required");
            }
            String url = s.storeFile(r.partTypes.get("icrop"), r.parts.get("icrop"));
            JsonObject icrop = new JsonObject();
            icrop.addProperty("id", UUID.randomUUID().toString());
            icrop.addProperty("tag", r.field("tag"));
            icrop.addProperty("url", url);
            icrop.addProperty("thumbnail", url);
            icrops(r.email).add(0, icrop);
            return icrop;
        });
        s.route("PUT", "/user/generated/icrop/{id}", true, r -> {
            JsonObject icrop = findIn(icrops(r.email), "id", r.param(1));
            icrop.add("tag", r.json().get("tag"));
            return icrop;
        });
        s.route("DELETE", "/user/generated/icrop/{id}", true, r -> icrops(r.email).remove(findIn(icrops(r.email), "id", r.param(1))));
        s.route("POST", "/user/generated/icrop/{icrop_id}/send", true, r -> count(findIn(icrops(r.email), "id", r.param(1))));
    }

    private void emojiRoutes() {
        s.route("POST", "/user/generated/emojiface", true, r -> {
            String templateId = r.field("template_id");
            JsonObject set = new JsonObject();
            set.addProperty("_id", UUID.randomUUID().toString());
            set.addProperty("template", templateId);
            set.addProperty("user_id", s.users.get(r.email).get("_id").getAsString());
            set.add("images", new JsonArray());
            set.addProperty("size", 0);
            JsonObject entry = new JsonObject();
            entry.add("_id", set.get("_id"));
            entry.addProperty("pos", emojiSets(r.email).size() + 1);
            entry.addProperty("status", "enabled");
            entry.addProperty("tapped", false);
            JsonObject setInfo = new JsonObject();
            setInfo.add("_id", set.get("_id"));
            setInfo.add("images", set.get("images"));
            for (JsonElement template : s.data.getAsJsonArray("templates")) {
                if (template.getAsJsonObject().get("_id").getAsString().equals(templateId)) {
                    setInfo.add("template", template);
                }
            }
            entry.add("setInfo", setInfo);
            emojiSets(r.email).add(entry);
            return set;
        });
        s.route("POST", "/user/generated/emojiface/{emojiface_id}/image", true, r -> {
            if (!r.partTypes.containsKey("image")) {
                throw new ApiError(400, "Validation error", "Image is required");
            }
            JsonObject set = findIn(emojiSets(r.email), "_id", r.param(1));
            String url = s.storeFile(r.partTypes.get("image"), r.parts.get("image"));
            JsonObject image = new JsonObject();
            image.addProperty("_id", UUID.randomUUID().toString());
            image.addProperty("image_id", r.field("image_id"));
            image.addProperty("url", url);
            image.addProperty("thumbnail", url);
            set.getAsJsonObject("setInfo").getAsJsonArray("images").add(image);
            return image;
        });
        s.route("GET", "/user/generated/emojiface", true, r -> {
            int limit = r.intField("limit", 10);
            List<JsonObject> sets = emojiSets(r.email);
            if (limit == 0) {
                return sets;
            }
            int from = Math.min(sets.size(), (Math.max(1, r.intField("page", 1)) - 1) * limit);
            return sets.subList(from, Math.min(sets.size(), from + limit));
        });
        s.route("DELETE", "/user/generated/emojiface/{setId}/image/{id}", true, r -> {
            JsonArray images = findIn(emojiSets(r.email), "_id", r.param(1)).getAsJsonObject("setInfo").getAsJsonArray("images");
            return images.remove(findIn(toList(images), "_id", r.param(2)));
        });
        s.route("DELETE", "/user/generated/emojiface/{setId}", true, r -> emojiSets(r.email).remove(findIn(emojiSets(r.email), "_id", r.param(1))));
        s.route("PATCH", "/user/generated/emojiface", true, r -> {
            // Each entry moves its set in front of the set at "pos" (0-based, counted in the list
            // before the move), in the order sent.
            List<JsonObject> sets = emojiSets(r.email);
            for (JsonElement e : r.json().getAsJsonArray("order")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject set = findIn(sets, "_id", item.get("setInfo").getAsString());
                int from = sets.indexOf(set);
                int to = item.get("pos").getAsInt();
                sets.remove(from);
                sets.add(Math.max(0, Math.min(sets.size(), to > from ? to - 1 : to)), set);
                set.add("status", item.get("status"));
            }
            for (int i = 0; i < sets.size(); i++) {
                sets.get(i).addProperty("pos", i + 1);
            }
            return null;
        });
        s.route("POST", "/user/generated/emojiface/{emojiface_id}/image/{image_id}/send", true,
                r -> count(findIn(emojiSets(r.email), "_id", r.param(1))));
        s.route("POST", "/emoji/send", true, r -> s.emojiUse.add(r.json()));
        s.route("POST", "/emoji/send/bulk", true, r -> {
            r.json().getAsJsonArray("emojis").forEach(e -> s.emojiUse.add(e.getAsJsonObject()));
            return null;
        });
    }

    private JsonObject gif(String id, String slug, String source, JsonArray tagNames, JsonObject owner,
                           String privacy, String status, String url) {
        String image = url != null ? url : ReplacementServer.MEDIA + slug + ".gif";
        JsonObject gif = new JsonObject();
        gif.addProperty("id", id);
        gif.addProperty("slug", slug);
        gif.addProperty("status", status);
        gif.addProperty("privacy", privacy);
        gif.addProperty("source", source);
        for (String size : new String[]{"gif", "gif_small", "gif_small_hq", "first_frame_small", "first_frame_small_hq"}) {
            JsonObject picture = new JsonObject();
            picture.addProperty("image", image);
            picture.addProperty("width", 128);
            picture.addProperty("height", 128);
            gif.add(size, picture);
        }
        // Every tag is a tag object; tag_names, the names not made into tags, stays empty, since
        // the app lists both (GifResultAdapter.openGif) and a name in both would show twice.
        gif.add("tag_names", new JsonArray());
        gif.add("tags", tagObjects(tagNames));
        gif.add("owner", owner);
        return gif;
    }

    private JsonArray tagObjects(JsonArray names) {
        JsonArray tags = new JsonArray();
        for (JsonElement name : names) {
            JsonObject tag = StoreRoutes.named(name.getAsString());
            tag.add("categories", toArray(categories().stream().filter(c -> categoryTags(c).contains(name.getAsString()))
                    .collect(Collectors.toList())));
            tags.add(tag);
        }
        return tags;
    }

    private JsonObject owner(String email) {
        JsonObject user = s.users.get(email);
        JsonObject owner = new JsonObject();
        owner.add("name", user.get("name"));
        owner.add("slug", user.get("slug"));
        owner.add("profile_picture", user.get("profile_picture"));
        owner.add("type", user.get("type"));
        return owner;
    }

    private List<JsonObject> categories() {
        return toList(s.data.getAsJsonArray("gif_categories"));
    }

    private static Set<String> categoryTags(JsonObject category) {
        Set<String> tags = new LinkedHashSet<>();
        category.getAsJsonArray("tags").forEach(t -> tags.add(t.getAsString()));
        return tags;
    }

    /** The tags of the categories whose key (slug or id) is in the comma-separated list, each with a GIF. */
    private List<JsonObject> tagsOf(String key, String wanted) {
        List<String> keys = wanted == null ? List.of() : List.of(wanted.split(","));
        List<JsonObject> tags = new ArrayList<>();
        for (JsonObject category : categories()) {
            if (keys.contains(category.get(key).getAsString())) {
                tags.addAll(tags(category.get("name").getAsString()));
            }
        }
        return tags;
    }

    private List<JsonObject> tags(String categoryName) {
        List<JsonObject> tags = new ArrayList<>();
        for (JsonObject category : categories()) {
            if (category.get("name").getAsString().equals(categoryName)) {
                for (String name : categoryTags(category)) {
                    JsonObject tag = StoreRoutes.named(name);
                    tag.addProperty("slug", name);
                    tag.add("gif", taggedGifs(name).stream().findFirst().orElse(null));
                    tags.add(tag);
                }
            }
        }
        return tags;
    }

    private List<JsonObject> taggedGifs(String tagOrCategory) {
        Set<String> tags = new LinkedHashSet<>(List.of(tagOrCategory));
        categories().stream().filter(c -> c.get("name").getAsString().equals(tagOrCategory))
                .forEach(c -> tags.addAll(categoryTags(c)));
        return publicGifs().stream().filter(g -> tagNames(g).stream().anyMatch(tags::contains)).collect(Collectors.toList());
    }

    private List<String> allTags() {
        Map<String, Integer> counts = new HashMap<>();
        publicGifs().forEach(g -> tagNames(g).forEach(t -> counts.merge(t, 1, Integer::sum)));
        return counts.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()
                .thenComparing(Map.Entry.comparingByKey())).map(Map.Entry::getKey).collect(Collectors.toList());
    }

    private List<JsonObject> publicGifs() {
        return gifs.stream().filter(g -> g.get("privacy").getAsString().equals("public")
                && g.get("status").getAsString().equals("moderated")).collect(Collectors.toList());
    }

    /** Search by query, tag, category, creator and owner type; trending or popular order puts the most sent first. */
    private List<JsonObject> search(Request r) {
        String query = r.field("query") == null ? "" : r.field("query").toLowerCase(Locale.ROOT);
        String tag = r.field("tag");
        String category = r.field("category");
        String creator = r.field("creator");
        String ownerType = r.field("owner_type") == null || r.field("owner_type").equals("all") ? "" : r.field("owner_type");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject gif : publicGifs()) {
            Set<String> tags = tagNames(gif);
            // A category's search button sends the category's slug as the query.
            if ((query.isEmpty() || tags.stream().anyMatch(t -> t.contains(query)) || categories().stream().anyMatch(
                    c -> c.get("slug").getAsString().equals(query) && categoryTags(c).stream().anyMatch(tags::contains)))
                    && (tag == null || tag.isEmpty() || tags.contains(tag))
                    && (category == null || category.isEmpty() || taggedGifs(category).contains(gif))
                    && (creator == null || creator.isEmpty() || creator.equals(gif.getAsJsonObject("owner").get("slug").getAsString()))
                    && (ownerType.isEmpty() || ownerType.replaceFirst("s$", "").equalsIgnoreCase(gif.getAsJsonObject("owner").get("type").getAsString()))) {
                found.add(gif);
            }
        }
        // The search screen sends order_by=true for its "Popularity" sort.
        if ("trending".equals(r.field("order_by")) || "true".equals(r.field("order_by"))) {
            found.sort((a, b) -> sent(b) - sent(a));
        }
        return found;
    }

    private static int sent(JsonObject item) {
        return item.has("sent_count") ? item.get("sent_count").getAsInt() : 0;
    }

    private static Object count(JsonObject item) {
        item.addProperty("sent_count", sent(item) + 1);
        return null;
    }

    private static Set<String> tagNames(JsonObject gif) {
        Set<String> names = new LinkedHashSet<>();
        gif.getAsJsonArray("tags").forEach(t -> names.add(t.getAsJsonObject().get("name").getAsString()));
        return names;
    }

    private JsonObject find(String id) throws ApiError {
        return findIn(gifs, "id", id);
    }

    private JsonObject own(Request r) throws ApiError {
        JsonObject gif = find(r.param(1));
        if (!gif.getAsJsonObject("owner").get("slug").equals(s.users.get(r.email).get("slug"))) {
            throw new ApiError(403, "Forbidden.");
        }
        return gif;
    }

    private List<JsonObject> icrops(String email) {
        return icrops.computeIfAbsent(email, k -> new ArrayList<>());
    }

    private List<JsonObject> emojiSets(String email) {
        return emojiSets.computeIfAbsent(email, k -> new ArrayList<>());
    }

    private static JsonObject findIn(List<JsonObject> items, String key, String id) throws ApiError {
        for (JsonObject item : items) {
            if (item.get(key).getAsString().equals(id) || (item.has("slug") && item.get("slug").getAsString().equals(id))) {
                return item;
            }
        }
        throw new ApiError(404, "Not found.");
    }

    private static JsonObject copy(JsonObject object) {
        JsonObject copy = new JsonObject();
        object.entrySet().forEach(e -> copy.add(e.getKey(), e.getValue()));
        return copy;
    }

    private static List<JsonObject> toList(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        array.forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private static JsonArray toArray(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }
}
