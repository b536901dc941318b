-- Makes assets/cubanometro: sqlite3 src/main/assets/cubanometro < src/main/db/cubanometro.sql
-- ranking has no tiempo: GameDatabase.prepareDatabase adds it after the first copy.
PRAGMA user_version = 1;
CREATE TABLE datos (id INTEGER PRIMARY KEY, pregunta TEXT, respuestac TEXT, respuestai1 TEXT,
    respuestai2 TEXT, respuestai3 TEXT, complejidad INTEGER, sugerida TEXT);
CREATE TABLE ranking (usuario TEXT, puntos INTEGER, fecha TEXT);
INSERT INTO datos (pregunta, respuestac, respuestai1, respuestai2, respuestai3, complejidad, sugerida) VALUES
('¿Cuál es la capital de Cuba?', 'La Habana', 'Santiago de Cuba', 'Camagüey', 'Holguín', 1, NULL),
('¿Cuál es el ave nacional de Cuba?', 'El tocororo', 'El zunzún', 'El flamenco', 'La paloma', 2, NULL),
('¿Cuál es la flor nacional de Cuba?', 'La mariposa', 'La rosa', 'El girasol', 'La orquídea', 3, NULL),
('¿Qué mar baña la costa sur de Cuba?', 'El mar Caribe', 'El mar Mediterráneo', 'El mar Rojo', 'El mar del Norte', 3, NULL),
('¿Cuál es el árbol nacional de Cuba?', 'La palma real', 'La ceiba', 'El flamboyán', 'El almendro', 4, NULL),
('¿Cuál es la mayor isla del archipiélago cubano después de Cuba?', 'La Isla de la Juventud', 'Cayo Coco', 'Cayo Largo', 'Cayo Santa María', 4, ''),
('¿En qué provincia está el valle de Viñales?', 'Pinar del Río', 'Matanzas', 'Cienfuegos', 'Granma', 5, NULL),
('¿Cuál es el río más largo de Cuba?', 'El Cauto', 'El Almendares', 'El Zaza', 'El Toa', 5, NULL),
('¿Cuál es el pico más alto de Cuba?', 'El pico Turquino', 'El pico Cuba', 'La Gran Piedra', 'El pico San Juan', 6, NULL),
('¿Qué ciudad cubana llaman la Perla del Sur?', 'Cienfuegos', 'Trinidad', 'Matanzas', 'Bayamo', 7, 'Ana'),
('¿Cómo se llama el muro que bordea la costa de La Habana?', 'El Malecón', 'El Prado', 'La Rampa', 'El Paseo', 7, NULL),
('¿En qué año quedó la villa de La Habana en su sitio actual?', '1519', '1492', '1607', '1555', 8, NULL),
('¿Cuál fue la primera villa que fundaron los españoles en Cuba?', 'Baracoa', 'Bayamo', 'Trinidad', 'Sancti Spíritus', 9, 'Pedro'),
('¿Cuántas provincias tiene Cuba desde 2011?', '15', '14', '12', '16', 9, NULL);
