// The domain functions of the entry "core", fetched by the client-script service.
var CoreDomain = {
    greet: function (name) {
        return "hello " + name;
    }
};
