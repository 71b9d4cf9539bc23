/* Stand-in for the engine's libgnustl_shared and libbass: empty libraries that EngineProxy loads. */
