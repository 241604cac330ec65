package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import server.ReplacementServer.ApiError;
import server.ReplacementServer.Request;

/**
 * The sticker and template stores, the user's cloud of sets, purchases and tags. Sets are seeded
 * from data.json ("stickers", "templates"); each user's cloud and purchases live in memory.
 */
final class StoreRoutes {

    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    /** Per kind ("sticker", "template"), per user: the cloud entries in their order. */
    private final Map<String, Map<String, List<JsonObject>>> clouds = new HashMap<>();
    private final Map<String, Set<String>> bought = new HashMap<>();
    private final ReplacementServer s;

    private StoreRoutes(ReplacementServer s) {
        this.s = s;
    }

    static void register(ReplacementServer s) {
        StoreRoutes store = new StoreRoutes(s);
        for (String kind : new String[]{"sticker", "template"}) {
            store.clouds.put(kind, new HashMap<>());
            store.kind(kind);
        }
        s.route("POST", "/payment/android/purchase", true, r -> {
            String receipt = r.field("google_purchase_response");
            if (receipt == null || receipt.isEmpty()) {
                throw new ApiError(400, "Validation error", "Purchase is not allowed to be empty");
            }
            store.bought.computeIfAbsent(r.email, k -> new LinkedHashSet<>()).add(r.field("itemId"));
            return null;
        });
        s.route("GET", "/tags/trending", false, r -> items(store.tags().stream().limit(10)
                .map(StoreRoutes::named).collect(Collectors.toList())));
        s.route("GET", "/tags/suggest/{tag_name}", false, r -> {
            String start = r.param(1).toLowerCase(Locale.ROOT);
            return store.tags().stream().filter(t -> t.startsWith(start)).map(StoreRoutes::named)
                    .collect(Collectors.toList());
        });
        s.route("GET", "/user/cloud/stickers/images", true, r -> {
            String query = r.field("query") == null ? "" : r.field("query").toLowerCase(Locale.ROOT);
            List<JsonElement> images = new ArrayList<>();
            for (JsonObject entry : store.cloud("sticker", r.email)) {
                for (JsonElement image : entry.getAsJsonObject("setInfo").getAsJsonArray("images")) {
                    if (image.toString().toLowerCase(Locale.ROOT).contains(query)) {
                        images.add(image);
                    }
                }
            }
            return page(images, r);
        });
        s.route("POST", "/sticker/{sticker_id}/image/{image_id}/send", true, r -> {
            JsonObject set = store.find("sticker", r.param(1));
            set.addProperty("sent_count", set.has("sent_count") ? set.get("sent_count").getAsInt() + 1 : 1);
            return null;
        });
    }

    private void kind(String kind) {
        String plural = kind + "s";
        s.route("GET", "/" + kind + "/main", false, r -> {
            List<JsonObject> all = sets(kind);
            JsonObject main = new JsonObject();
            main.add("trending", section(sorted(all, "popular")));
            main.add("free", section(all.stream().filter(x -> price(x) == 0).collect(Collectors.toList())));
            main.add("paid", section(all.stream().filter(x -> price(x) > 0).collect(Collectors.toList())));
            main.add("new_releases", section(sorted(all, "date")));
            JsonArray data = new JsonArray();
            data.add(main);
            return data;
        });
        s.route("GET", "/" + kind + "/search", false, r -> page(new ArrayList<>(search(kind, r)), r));
        s.route("GET", "/" + kind + "/{id}/similar", false, r -> {
            JsonObject set = find(kind, r.param(1));
            Set<String> tags = tagNames(set);
            return items(sets(kind).stream().filter(x -> x != set && tagNames(x).stream().anyMatch(tags::contains))
                    .collect(Collectors.toList()));
        });
        s.route("GET", "/" + kind + "/{id}", false, r -> {
            JsonArray data = new JsonArray();
            data.add(find(kind, r.param(1)));
            return data;
        });
        s.route("GET", "/user/cloud/" + kind + "-ids/", true,
                r -> cloud(kind, r.email).stream().map(e -> e.getAsJsonObject("setInfo").get("_id")).collect(Collectors.toList()));
        s.route("GET", "/user/bought-" + plural, true, r -> sets(kind).stream().map(x -> x.get("_id").getAsString())
                .filter(bought.getOrDefault(r.email, Set.of())::contains).collect(Collectors.toList()));
        s.route("GET", "/user/cloud/" + plural, true, r -> cloud(kind, r.email));
        s.route("POST", "/user/download/" + plural + "/{id}", true, r -> {
            JsonObject set = find(kind, r.param(1));
            String id = set.get("_id").getAsString();
            if (price(set) > 0 && !bought.getOrDefault(r.email, Set.of()).contains(id)) {
                throw new ApiError(402, "Payment required.");
            }
            List<JsonObject> cloud = cloud(kind, r.email);
            if (cloud.stream().noneMatch(e -> e.getAsJsonObject("setInfo").get("_id").getAsString().equals(id))) {
                JsonObject entry = new JsonObject();
                entry.addProperty("_id", id + "-" + r.email.hashCode());
                entry.addProperty("status", "enabled");
                entry.addProperty("pos", cloud.size() + 1);
                entry.addProperty("tapped", false);
                entry.addProperty("downloaded_at", DATE.format(Instant.now()));
                entry.add("setInfo", set);
                cloud.add(entry);
                set.addProperty("installs", set.get("installs").getAsInt() + 1);
            }
            return null;
        });
        s.route("DELETE", "/user/remove/" + plural + "/{id}", true, r -> {
            String id = find(kind, r.param(1)).get("_id").getAsString();
            List<JsonObject> cloud = cloud(kind, r.email);
            if (!cloud.removeIf(e -> e.getAsJsonObject("setInfo").get("_id").getAsString().equals(id))) {
                throw new ApiError(404, "Not found.");
            }
            for (int i = 0; i < cloud.size(); i++) {
                cloud.get(i).addProperty("pos", i + 1);
            }
            return null;
        });
        s.route("PATCH", "/user/cloud/" + plural + "/", true, r -> {
            JsonElement body = new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8));
            JsonArray order = body.isJsonArray() ? body.getAsJsonArray() : body.getAsJsonObject().getAsJsonArray("order");
            List<JsonObject> cloud = cloud(kind, r.email);
            // Each entry moves its set to its 1-based pos, in the order sent: the sticker list sends
            // every set, the template list only the moved ones (one entry per step of a drag).
            for (JsonElement e : order) {
                JsonObject item = e.getAsJsonObject();
                for (JsonObject entry : new ArrayList<>(cloud)) {
                    if (entry.getAsJsonObject("setInfo").get("_id").getAsString().equals(item.get("setInfo").getAsString())) {
                        entry.add("status", item.get("status"));
                        cloud.remove(entry);
                        cloud.add(Math.max(0, Math.min(cloud.size(), item.get("pos").getAsInt() - 1)), entry);
                    }
                }
            }
            for (int i = 0; i < cloud.size(); i++) {
                cloud.get(i).addProperty("pos", i + 1);
            }
            return null;
        });
    }

    private List<JsonObject> sets(String kind) {
        List<JsonObject> sets = new ArrayList<>();
        s.data.getAsJsonArray(kind + "s").forEach(e -> sets.add(e.getAsJsonObject()));
        return sets;
    }

    private List<JsonObject> cloud(String kind, String email) {
        return clouds.get(kind).computeIfAbsent(email, k -> new ArrayList<>());
    }

    private JsonObject find(String kind, String id) throws ApiError {
        for (JsonObject set : sets(kind)) {
            if (set.get("_id").getAsString().equals(id) || set.get("slug").getAsString().equals(id)) {
                return set;
            }
        }
        throw new ApiError(404, "Not found.");
    }

    /** The search filters: creator, owner type, price, animated, query and order. */
    private List<JsonObject> search(String kind, Request r) {
        String creator = r.field("creator");
        String ownerType = r.field("owner_type");
        String price = r.field("price");
        String animated = r.field("animated");
        String query = r.field("query") == null ? "" : r.field("query").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject set : sets(kind)) {
            JsonObject owner = set.getAsJsonObject("owner");
            if (creator != null && !creator.isEmpty() && !creator.equals(owner.get("slug").getAsString())) {
                continue;
            }
            if (ownerType != null && !ownerType.isEmpty() && !ownerType.equals("all")
                    && !ownerType.replaceFirst("s$", "").equalsIgnoreCase(owner.get("owner_type").getAsString())
                    && !ownerType.equalsIgnoreCase(owner.get("name").getAsString())) {
                continue;
            }
            if (price != null && !price.isEmpty() && (price.equals("0")) != (price(set) == 0)) {
                continue;
            }
            if (animated != null && !animated.isEmpty() && !animated.equals("-1")
                    && !animated.equals(set.get("animated").getAsString())) {
                continue;
            }
            if (!query.isEmpty() && !set.get("name").getAsString().toLowerCase(Locale.ROOT).contains(query)
                    && !tagNames(set).contains(query)) {
                continue;
            }
            found.add(set);
        }
        return sorted(found, r.field("order_by"));
    }

    private static List<JsonObject> sorted(List<JsonObject> sets, String orderBy) {
        List<JsonObject> list = new ArrayList<>(sets);
        if ("date".equals(orderBy)) {
            list.sort(Comparator.comparing((JsonObject x) -> x.get("created_at").getAsString()).reversed());
        } else if (orderBy != null && !orderBy.isEmpty()) {
            list.sort(Comparator.comparingInt((JsonObject x) -> x.get("installs").getAsInt()).reversed());
        }
        return list;
    }

    private List<String> tags() {
        Map<String, Integer> counts = new HashMap<>();
        for (String kind : clouds.keySet()) {
            for (JsonObject set : sets(kind)) {
                for (String tag : tagNames(set)) {
                    counts.merge(tag, set.get("installs").getAsInt() + 1, Integer::sum);
                }
            }
        }
        return counts.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()
                .thenComparing(Map.Entry.comparingByKey())).map(Map.Entry::getKey).collect(Collectors.toList());
    }

    private static Set<String> tagNames(JsonObject set) {
        Set<String> names = new LinkedHashSet<>();
        set.getAsJsonArray("tags").forEach(t -> names.add(t.getAsJsonObject().get("name").getAsString()));
        return names;
    }

    private static double price(JsonObject set) {
        return set.get("price").getAsDouble();
    }

    private static JsonObject section(List<JsonObject> sets) {
        JsonObject section = items(sets);
        section.addProperty("count", sets.size());
        section.addProperty("page", 1);
        section.addProperty("limit", sets.size());
        return section;
    }

    static JsonObject named(String name) {
        JsonObject tag = new JsonObject();
        tag.addProperty("name", name);
        return tag;
    }

    static JsonObject items(List<? extends JsonElement> items) {
        JsonObject data = new JsonObject();
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        data.add("items", array);
        return data;
    }

    /** One page of items by the request's page (from 1) and limit, with "next" while more follow. */
    static JsonObject page(List<? extends JsonElement> all, Request r) {
        int limit = r.intField("limit", 20);
        int page = Math.max(1, r.intField("page", 1));
        int from = Math.min(all.size(), (page - 1) * limit);
        int to = Math.min(all.size(), from + limit);
        JsonObject data = items(all.subList(from, to));
        data.addProperty("next", to < all.size() ? String.valueOf(page + 1) : null);
        return data;
    }
}
